import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Job 14: pause by softkey or by the phone hiding the game, resume, and quit to the main menu. */
public class PauseJobTest {

    @Test
    public void pauseResumesTheSameGameAndQuitsToTheMenuOnYes() throws Exception {
        Mode mode = MenuJobsTest.bootToTitle();
        MenuJobsTest.newGameToPlay(mode);

        GameHarness.press(-7);
        assertTrue(GameHarness.waitForState(13, 5000));
        Object lives = MenuJobsTest.field(mode, "smartBombs");
        int row = Mode.scrollRow;
        GameHarness.sleep(1000);
        assertEquals(row, Mode.scrollRow);
        GameHarness.sleep(500);
        MenuJobsTest.select(mode, 0);
        assertTrue(GameHarness.waitForState(10, 5000));
        assertEquals(lives, MenuJobsTest.field(mode, "smartBombs"));
        GameHarness.sleep(1000);
        assertTrue(Mode.scrollRow != row);

        // The phone hides the game and shows it again, as MicroEmulator does when its window is
        // minimised and restored: the game comes back in its pause menu, and its keys act.
        MIDletAccess midlet = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        midlet.pauseApp();
        GameHarness.sleep(500);
        assertEquals(3, Mode.gameState);
        midlet.startApp();
        assertTrue(GameHarness.waitForState(13, 5000));
        GameHarness.sleep(1000);
        MenuJobsTest.select(mode, 3);
        assertTrue(GameHarness.waitForState(14, 5000));
        GameHarness.sleep(1000);
        GameHarness.press(-1);
        GameHarness.press(-5);
        assertTrue(GameHarness.waitForState(2, 5000));
    }
}
