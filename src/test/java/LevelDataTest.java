import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * Loads every level's maps and events through BackgroundRenderer the way Mode does
 * (Mode.currentLevel set, then new BackgroundRenderer(mode); loadBossLayers for levels whose
 * tileRules column 2 is 0). The renderer fills a missing or short map with empty tiles, so the
 * test fails where one of those files is missing or short.
 */
public class LevelDataTest {

    @Test
    public void everyLevelLoadsWholeMapsAndEvents() throws IOException {
        Mode mode = GameHarness.start();
        byte savedLevel = Mode.currentLevel;
        try {
            for (byte level = 1; level <= 10; level++) {
                String where = "level " + level;
                Mode.currentLevel = level;
                BackgroundRenderer hud = new BackgroundRenderer(mode);
                String maps = "/TileMetaData/Backgrounds/" + hud.getThemeName();
                checkLoaded(where, maps + "_back", hud.backLayer);
                checkLoaded(where, maps + "_mid", hud.midLayer);
                byte[] file = read("/TileMetaData/Events/codes" + level);
                assertNotNull(where + ": events file", file);
                int count = ((file[1] & 255) << 24) | ((file[2] & 255) << 16) | ((file[3] & 255) << 8) | (file[4] & 255);
                assertEquals(where + ": events file holds its count of records", 5 + count * 5, file.length);
                assertArrayEquals(where + ": events", Arrays.copyOfRange(file, 5, file.length), hud.eventCodes);
                if (MapTables.tileRules[level][2] == 0) {
                    hud.loadBossLayers();
                    checkLoaded(where, maps + "_back_boss", hud.backLayer);
                    checkLoaded(where, maps + "_mid_boss", hud.midLayer);
                }
            }
        } finally {
            Mode.currentLevel = savedLevel;
        }
    }

    /** The layer the renderer loaded is the whole file, no more and no less. */
    private static void checkLoaded(String where, String path, byte[] loaded) throws IOException {
        byte[] file = read(path);
        assertNotNull(where + ": " + path, file);
        assertArrayEquals(where + ": " + path + " loaded whole", file, loaded);
    }

    private static byte[] read(String path) throws IOException {
        InputStream in = LevelDataTest.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
