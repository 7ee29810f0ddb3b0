import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * Loads every level's maps and event codes through BackgroundRenderer the way Mode does
 * (Mode.currentLevel set, then new BackgroundRenderer(mode); loadBossLayers for levels whose
 * tileRules column 2 is 0) and checks what the game would get from them.
 */
public class LevelDataTest {

    /**
     * The codes Mode.triggerEvent has a case for, each with the enemy kinds whose images it needs:
     * kind 3 (code 102) draws the large plane (kind 1's image) with a turret frame (kind 2), and the
     * battleship (kind 7, code 10) also draws a turret frame.
     */
    private static final Map<Integer, int[]> CODE_KINDS = new HashMap<Integer, int[]>();
    /** Codes that take one of the five group ids (Mode.allocatePowerupSlot). */
    private static final Set<Integer> GROUP_CODES = new HashSet<Integer>();
    /** Codes whose enemies drop a power-up: flagged groups when the last one is shot, and kind 3. */
    private static final Set<Integer> DROP_CODES = new HashSet<Integer>();

    static {
        for (int c : new int[] {0, 1, 4, 5, 6, 7, 8, 25, 64, 65, 66, 67, 68, 69, 70, 74, 75, 76, 77, 78}) {
            CODE_KINDS.put(c, new int[] {0});
        }
        CODE_KINDS.put(10, new int[] {7, 2});
        CODE_KINDS.put(14, new int[] {5});
        CODE_KINDS.put(15, new int[] {5});
        CODE_KINDS.put(18, new int[] {6});
        CODE_KINDS.put(19, new int[] {6});
        CODE_KINDS.put(30, new int[] {8});
        CODE_KINDS.put(31, new int[] {8});
        CODE_KINDS.put(32, new int[] {8});
        CODE_KINDS.put(100, new int[] {1});
        CODE_KINDS.put(101, new int[] {1});
        CODE_KINDS.put(102, new int[] {1, 2});
        for (int c : new int[] {0, 1, 64, 65, 66, 67, 68, 69, 70, 74, 75, 76, 77, 78}) {
            GROUP_CODES.add(c);
        }
        for (int c : new int[] {66, 67, 68, 69, 70, 74, 75, 76, 77, 78, 102}) {
            DROP_CODES.add(c);
        }
    }

    /**
     * advanceFrame passes bombCount 1 to 278 to applyEvents, which fires a record whose row equals
     * 292 minus that value; so rows 14 to 291 fire, the higher rows first.
     */
    private static final int FIRST_FIRING_ROW = 292 - 278;
    private static final int LAST_FIRING_ROW = 292 - 1;

    @Test
    public void everyLevelLoadsFullMapsAndEventsThatStartItsEnemies() throws IOException {
        Mode mode = GameHarness.start();
        byte savedLevel = Mode.currentLevel;
        int savedScore = Mode.score;
        try {
            for (byte level = 1; level <= 10; level++) {
                checkLevel(mode, level);
            }
        } finally {
            Mode.currentLevel = savedLevel;
            Mode.score = savedScore;
        }
    }

    private void checkLevel(Mode mode, byte level) throws IOException {
        String where = "level " + level;
        Mode.currentLevel = level;
        Mode.score = 0;
        byte theme = MapTables.tileRules[level][0];
        // The constructor renders the first view with the level's tileset and does not survive a
        // missing one (drawRegion on a null image), so say which file it needs.
        String tileset = "/Tilesets/" + (theme == 2 ? "ocean" : themeFile(theme)) + ".png";
        assertNotNull(where + ": tileset " + tileset, LevelDataTest.class.getResourceAsStream(tileset));

        BackgroundRenderer hud = new BackgroundRenderer(mode);
        String name = hud.getThemeName();
        assertEquals(where, themeFile(theme), name);

        int mapSize = BackgroundRenderer.mapRows * 16;
        assertEquals(1600, mapSize);
        assertEquals(where + " wrapSize", mapSize, BackgroundRenderer.wrapSize);
        checkLayer(where, "/TileMetaData/Backgrounds/" + name + "_back", hud.backLayer, mapSize, false);
        checkLayer(where, "/TileMetaData/Backgrounds/" + name + "_mid", hud.midLayer, mapSize, true);
        assertNotNull(hud.renderView(99));

        checkEvents(where, level, hud);

        if (MapTables.tileRules[level][2] == 0) {
            hud.loadBossLayers();
            checkLayer(where, "/TileMetaData/Backgrounds/" + name + "_back_boss", hud.backLayer, 416, false);
            checkLayer(where, "/TileMetaData/Backgrounds/" + name + "_mid_boss", hud.midLayer, 416, true);
            assertNotNull(hud.renderBossView(25));
        }
    }

    private static String themeFile(byte theme) {
        switch (theme) {
            case 0:
            case 1:
                return "ocean";
            case 2:
                return "river";
            case 3:
            case 4:
                return "harbour_day";
            default:
                return "city_day";
        }
    }

    private void checkLayer(String where, String path, byte[] loaded, int size, boolean mid) throws IOException {
        byte[] file = read(path);
        assertNotNull(where + ": " + path, file);
        assertEquals(where + ": " + path + " size", size, file.length);
        assertNotNull(where + ": " + path + " loaded", loaded);
        assertEquals(where + ": " + path + " loaded size", size, loaded.length);
        assertArrayEquals(where + ": " + path + " loaded whole", file, loaded);
        // A missing or short file would load as zeros; a real map uses several tiles.
        Set<Integer> tiles = new HashSet<Integer>();
        for (byte b : loaded) {
            tiles.add(b & 0x3F);
        }
        assertTrue(where + ": " + path + " uses several tiles", tiles.size() >= (mid ? 2 : 3));
        if (!mid) {
            return;
        }
        // The mid layer must leave most cells empty (0, or 63 on boss maps) so the back layer shows.
        int empty = 0;
        for (byte b : loaded) {
            if ((b & 0x3F) == 0) {
                empty++;
            }
        }
        assertTrue(where + ": " + path + " mostly empty", empty > size / 2);
    }

    private void checkEvents(String where, byte level, BackgroundRenderer hud) throws IOException {
        byte[] file = read("/TileMetaData/Events/codes" + level);
        assertNotNull(where + ": events file", file);
        int count = ((file[1] & 255) << 24) | ((file[2] & 255) << 16) | ((file[3] & 255) << 8) | (file[4] & 255);
        assertEquals(where + ": events file holds exactly its count of records", 5 + count * 5, file.length);
        assertNotNull(where + ": eventCodes", hud.eventCodes);
        assertEquals(where + ": eventCodes", count * 5, hud.eventCodes.length);
        assertArrayEquals(where, Arrays.copyOfRange(file, 5, file.length), hud.eventCodes);
        assertTrue(where + ": 15 or more events", count >= 15);

        Set<Integer> loadedKinds = new HashSet<Integer>();
        for (byte kind : MapTables.levelEnemyTypes[level - 1]) {
            loadedKinds.add((int) kind);
        }
        Set<Integer> shownKinds = new HashSet<Integer>();
        int groups = 0;
        int drops = 0;
        byte[] slotBytes = new byte[4];
        // the same reading as applyEvents
        for (int i = 0; i < hud.eventCodes.length; i += 5) {
            System.arraycopy(hud.eventCodes, i, slotBytes, 0, 4);
            int slot = GameCanvas.readBigEndianInt(slotBytes);
            int x = slot % 16 * 15;
            int row = slot / 16;
            int code = hud.eventCodes[i + 4];
            String event = where + ", event " + (i / 5) + " (row " + row + ", code " + code + ")";
            assertTrue(event + " fires", row >= FIRST_FIRING_ROW && row <= LAST_FIRING_ROW);
            assertTrue(event + " x on screen", x >= 0 && x < 240);
            int[] kinds = CODE_KINDS.get(code);
            assertNotNull(event + " is a code triggerEvent handles", kinds);
            for (int kind : kinds) {
                assertTrue(event + " needs enemy kind " + kind + ", which the level loads", loadedKinds.contains(kind));
                shownKinds.add(kind);
            }
            if (GROUP_CODES.contains(code)) {
                groups++;
            }
            if (DROP_CODES.contains(code)) {
                drops++;
            }
        }
        // Kinds 3 and 4 load no images of their own.
        loadedKinds.remove(3);
        loadedKinds.remove(4);
        assertEquals(where + ": every enemy kind the level loads appears", loadedKinds, shownKinds);
        // Group ids come from five power-up slots that are not given back during a level.
        assertTrue(where + ": at most five group waves", groups <= 5);
        assertTrue(where + ": power-up carriers", drops >= 2);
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
