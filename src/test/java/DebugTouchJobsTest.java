import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 18 and 19: the debug screen opened by its key code, and the touch pad. */
public class DebugTouchJobsTest {

    static void openDebugScreen(Mode mode) throws Exception {
        int[] code = { '2', '6', '9', '2', '9' };
        for (int i = 0; i < code.length; i++) {
            assertNull(MenuJobsTest.field(mode, "debugMenu"));
            GameHarness.press(code[i]);
        }
        assertNotNull(MenuJobsTest.field(mode, "debugMenu"));
    }

    @Test
    public void codeOpensTheDebugScreenWhoseRowsActAndTouchActsAsKeys() throws Exception {
        final Mode mode = MenuJobsTest.bootToTitle();
        MenuJobsTest.newGameToPlay(mode);
        openDebugScreen(mode);
        assertEquals(Boolean.TRUE, MenuJobsTest.field(mode, "debugUnlocked"));
        byte lives = Mode.lives;
        GameHarness.press(-2);
        GameHarness.press(-4);
        assertEquals(lives + 1, Mode.lives);
        for (int i = 0; i < 3; i++) {
            GameHarness.press(-2);
        }
        GameHarness.press(-4);
        GameHarness.press(-2);
        GameHarness.press(-4);
        assertTrue(DebugMenu.invulnerabilityEnabled);
        GameHarness.press(-7);
        assertNull(MenuJobsTest.field(mode, "debugMenu"));
        // Both wingmen take their places beside the player and fire.
        GameHarness.sleep(1000);
        int[][] wingmen = (int[][]) MenuJobsTest.field(mode, "wingmen");
        assertEquals(2, wingmen[0][0]);
        assertEquals(2, wingmen[1][0]);
        // Stepping past the last wingmen entry removes them.
        openDebugScreen(mode);
        for (int i = 0; i < 4; i++) {
            GameHarness.press(-2);
        }
        GameHarness.press(-4);
        GameHarness.press(-4);
        GameHarness.press(-7);
        assertEquals(-1, wingmen[0][0]);
        assertEquals(-1, wingmen[1][0]);

        // A press on the touch pad's left square (10..40, 250..280) flies the plane left until it
        // is released; a press outside the pad moves nothing.
        int x = (Integer) MenuJobsTest.field(mode, "aircraftX");
        mode.pointerPressed(120, 100);
        GameHarness.sleep(300);
        assertEquals(x, MenuJobsTest.field(mode, "aircraftX"));
        mode.pointerPressed(20, 260);
        GameHarness.sleep(300);
        mode.pointerReleased(20, 260);
        assertTrue((Integer) MenuJobsTest.field(mode, "aircraftX") < x);

        // The fan weapon (GREEN LV2, four shots a burst) counts each shot it puts in the table.
        openDebugScreen(mode);
        GameHarness.press(-2);
        GameHarness.press(-2);
        for (int i = 0; i < 7 && Mode.weaponState != -9; i++) {
            GameHarness.press(-3);
        }
        GameHarness.press(-7);
        assertEquals(-9, Mode.weaponState);
        GameHarness.sleep(2000);
        assertTrue("shot count", GameHarness.waitFor(new GameHarness.Condition() {
            public boolean met() {
                try {
                    return (Integer) MenuJobsTest.field(mode, "playerShotCount") == PlayJobTest.sum(mode, "playerShots", 12, -1);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, 3000));

        // The academy's mission select (skip to screen 30) is left with a softkey.
        openDebugScreen(mode);
        for (int i = 0; i < 4; i++) {
            GameHarness.press(-3);
        }
        GameHarness.press(-5);
        assertTrue(GameHarness.waitForState(30, 5000));
        GameHarness.sleep(500);
        GameHarness.press(-7);
        assertTrue("back to the academy", GameHarness.waitForState(29, 5000));
    }
}
