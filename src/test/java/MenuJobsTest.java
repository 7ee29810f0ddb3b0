import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** Jobs 2, 3 and 17: the boot flow, the start menu and the exit prompt. */
public class MenuJobsTest {

    static Object field(Mode mode, String name) throws Exception {
        Field f = Mode.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(mode);
    }

    /** Language menu, then the sound question, then the title with its start menu. */
    static Mode bootToTitle() {
        Mode mode = GameHarness.start();
        assertTrue(GameHarness.waitForState(6, 30000));
        GameHarness.press(-5);
        assertTrue(GameHarness.waitForState(1, 5000));
        GameHarness.press(-6);
        assertTrue(GameHarness.waitForState(2, 5000));
        GameHarness.sleep(2500);
        return mode;
    }

    /** Saves level as the highest cleared one (1942LevellCleared), then boots to the title. */
    static Mode bootWithLevelCleared(int level) {
        GameHarness.start();
        GameCanvas.initRecordGroup(5, 1);
        GameCanvas.setRecordByte(5, 0, (byte) level);
        GameCanvas.saveRecords(5, "1942LevellCleared");
        return bootToTitle();
    }

    /** From the title: play, the first aircraft, the level intro, then two seconds of play. */
    static void newGameToPlay(Mode mode) throws Exception {
        select(mode, 0);
        aircraftToPlay();
        GameHarness.sleep(2000);
    }

    /** The aircraft choice takes the first aircraft, and fire ends the level intro. */
    static void aircraftToPlay() {
        assertTrue("aircraft choice", GameHarness.waitForState(27, 5000));
        GameHarness.sleep(1000);
        GameHarness.press(-5);
        assertTrue("level intro", GameHarness.waitForState(24, 5000));
        GameHarness.sleep(1500);
        GameHarness.press(-5);
        assertTrue("play", GameHarness.waitForState(10, 10000));
    }

    static void select(Mode mode, int item) throws Exception {
        for (int i = 0; i < 10 && ((OptionMenu) field(mode, "menu")).getSelected() != item; i++) {
            GameHarness.press(-2);
        }
        assertEquals(item, ((OptionMenu) field(mode, "menu")).getSelected());
        GameHarness.press(-5);
    }

    @Test
    public void bootFlowLeadsToTheStartMenuWhoseEntriesOpenTheirScreens() throws Exception {
        Mode mode = bootToTitle();
        String[] items = (String[]) field(mode, "menuLabels");
        // No "more games" attributes in the JAD: play, high scores, settings, help, about, exit.
        assertEquals(6, items.length);
        assertEquals("PLAY", items[0]);
        assertEquals("EXIT", items[5]);
        int[] scenes = { 27, 26, 9, 8, 7, 5 };
        for (int item = 0; item < scenes.length; item++) {
            select(mode, item);
            assertTrue("entry " + item, GameHarness.waitForState(scenes[item], 5000));
            GameHarness.sleep(1500);
            GameHarness.press(-7);
            assertTrue("back from " + scenes[item], GameHarness.waitForState(2, 5000));
            GameHarness.sleep(1500);
        }
    }
}
