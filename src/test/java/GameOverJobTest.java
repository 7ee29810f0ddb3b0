import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;

/** Job 15: losing the last life leads to the game-over screen, then to the high-score table. */
public class GameOverJobTest {

    @Test
    public void lastLifeLostShowsGameOverThenTheTable() throws Exception {
        Mode mode = MenuJobsTest.bootToTitle();
        MenuJobsTest.newGameToPlay(mode);
        java.lang.reflect.Field lives = Mode.class.getDeclaredField("livesLeft");
        lives.setAccessible(true);
        lives.setByte(mode, (byte) 1);
        // Hits as the collision code applies them, until the last life is gone.
        Method hit = Mode.class.getDeclaredMethod("updateCombat", byte.class);
        hit.setAccessible(true);
        for (int i = 0; i < 40 && Mode.gameState == 10; i++) {
            hit.invoke(mode, (byte) -1);
            GameHarness.sleep(250);
        }
        assertTrue(GameHarness.waitForState(11, 20000));
        GameHarness.sleep(3500);
        // The continue question: "no" ends the game; a score below the table shows the table.
        GameHarness.press(-2);
        GameHarness.press(-5);
        assertTrue(GameHarness.waitForState(26, 15000));
    }
}
