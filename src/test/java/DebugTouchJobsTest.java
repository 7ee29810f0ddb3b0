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
        Mode mode = MenuJobsTest.bootToTitle();
        MenuJobsTest.newGameToPlay(mode);
        openDebugScreen(mode);
        assertEquals(Boolean.TRUE, MenuJobsTest.field(mode, "isRunning"));
        byte lives = Mode.difficulty;
        GameHarness.press(-2);
        GameHarness.press(-4);
        assertEquals(lives + 1, Mode.difficulty);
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
        int[][] wingmen = (int[][]) MenuJobsTest.field(mode, "enemySlots2");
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
        // Left from NO WINGMEN wraps to BOTH WINGMEN and places them as well.
        openDebugScreen(mode);
        for (int i = 0; i < 4; i++) {
            GameHarness.press(-2);
        }
        GameHarness.press(-3);
        GameHarness.press(-7);
        GameHarness.sleep(1000);
        assertEquals(2, wingmen[0][0]);
        assertEquals(2, wingmen[1][0]);

        // A press on the touch pad's left square (10..40, 250..280) flies the plane left until it
        // is released; a press outside the pad moves nothing.
        int x = (Integer) MenuJobsTest.field(mode, "playerX2");
        mode.pointerPressed(120, 100);
        GameHarness.sleep(300);
        assertEquals(x, MenuJobsTest.field(mode, "playerX2"));
        mode.pointerPressed(20, 260);
        GameHarness.sleep(300);
        mode.pointerReleased(20, 260);
        assertTrue((Integer) MenuJobsTest.field(mode, "playerX2") < x);
    }
}
