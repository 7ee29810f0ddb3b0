/*
 * Boots the game, picks the second language in the language menu and checks the loaded texts and
 * the saved language record, then opens the settings, turns vibration off and checks the settings
 * record after going back to the title. Each record check first calls initRecordGroup for its
 * group, then loadRecords from the named store.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 4 and 5: the language choice and the settings, saved to their record stores. */
public class SettingsJobsTest {

    @Test
    public void languageAndVibrationChoicesAreShownAndSaved() throws Exception {
        Mode mode = GameHarness.start();
        assertTrue(GameHarness.waitForState(6, 30000));
        // As in MenuJobsTest.select, one -2 press moves from the first entry to the second
        // (language 1) and -5 confirms it, so texts[8] must read JOUER.
        GameHarness.press(-2);
        GameHarness.press(-5);
        assertTrue(GameHarness.waitForState(1, 5000));
        String[] labels = (String[]) MenuJobsTest.field(mode, "texts");
        assertEquals("JOUER", labels[8]);
        assertEquals(1, Mode.language);
        GameCanvas.initRecordGroup(0, 1);
        assertTrue(GameCanvas.loadRecords(0, "1942Lang"));
        assertEquals(1, GameCanvas.getRecordByte(0, 0));

        GameHarness.press(-6);
        assertTrue(GameHarness.waitForState(2, 5000));
        GameHarness.sleep(2500);
        MenuJobsTest.select(mode, 2);
        assertTrue(GameHarness.waitForState(9, 5000));
        GameHarness.sleep(1000);
        assertEquals(Boolean.TRUE, MenuJobsTest.field(mode, "vibrationOn"));
        GameHarness.press(-2);
        GameHarness.press(-5);
        assertEquals(Boolean.FALSE, MenuJobsTest.field(mode, "vibrationOn"));
        GameHarness.press(-7);
        assertTrue(GameHarness.waitForState(2, 5000));
        // Group 1 holds four flags; entry 2 must now be false after the toggle, while entry 0 must
        // still be true.
        GameCanvas.initRecordGroup(1, 4);
        assertTrue(GameCanvas.loadRecords(1, "1942Settings"));
        assertFalse(GameCanvas.getRecordBool(1, 2));
        assertTrue(GameCanvas.getRecordBool(1, 0));
    }
}
