import static org.junit.Assert.*;

import org.junit.Test;

/** Job 17: the exit prompt. */
public class ExitJobTest {

    @Test
    public void exitPromptNoReturnsAndYesEndsTheMidlet() throws Exception {
        Mode mode = MenuJobsTest.bootToTitle();
        MenuJobsTest.select(mode, 5);
        assertTrue(GameHarness.waitForState(5, 5000));
        GameHarness.sleep(1000);
        GameHarness.press(-5);
        assertTrue(GameHarness.waitForState(2, 5000));
        GameHarness.sleep(1500);
        MenuJobsTest.select(mode, 5);
        assertTrue(GameHarness.waitForState(5, 5000));
        GameHarness.sleep(1000);
        GameHarness.press(-1);
        GameHarness.press(-5);
        // The MIDlet is destroyed: the emulator hands over to its launcher and the game stops.
        assertTrue(GameHarness.waitFor(new GameHarness.Condition() {
            public boolean met() {
                return !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof Game1942);
            }
        }, 5000));
    }
}
