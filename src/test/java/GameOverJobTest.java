import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.Test;

/** Job 15: losing the last life leads to the game-over screen, the high-score table, and a fresh continued game. */
public class GameOverJobTest {

    @Test
    public void lastLifeLostShowsGameOverThenTheTable() throws Exception {
        Mode mode = MenuJobsTest.bootWithLevelCleared(3);
        MenuJobsTest.newGameToPlay(mode);
        java.lang.reflect.Field lives = Mode.class.getDeclaredField("smartBombs");
        lives.setAccessible(true);
        lives.setByte(mode, (byte) 1);
        // Hits as the collision code applies them, until the last life is gone.
        Method hit = Mode.class.getDeclaredMethod("damagePlayer", byte.class);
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
        // CONTINUE then starts a fresh game at the mission chosen.
        GameHarness.sleep(1000);
        GameHarness.press(-7);
        assertTrue(GameHarness.waitForState(2, 5000));
        GameHarness.sleep(1500);
        MenuJobsTest.select(mode, 1);
        assertTrue("mission select", GameHarness.waitForState(32, 5000));
        GameHarness.sleep(800);
        GameHarness.press(-4);
        GameHarness.press(-5);
        MenuJobsTest.aircraftToPlay();
        assertEquals((byte) 2, Mode.currentLevel);
        assertEquals(0L, MenuJobsTest.field(mode, "totalScore"));
        assertEquals(2, Mode.lives);
        assertEquals((byte) 3, MenuJobsTest.field(mode, "smartBombs"));
    }
}
