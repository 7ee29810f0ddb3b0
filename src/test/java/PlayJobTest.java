import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 10 and 11: new game, aircraft choice, level intro, then play with a scrolling level. */
public class PlayJobTest {

    static int enemies(Mode mode) throws Exception {
        int live = 0;
        for (int[] row : (int[][]) MenuJobsTest.field(mode, "PL_FIRE")) {
            if (row[8] > -1) {
                live++;
            }
        }
        return live;
    }

    @Test
    public void newGameReachesPlayWhereTheLevelScrollsEnemiesComeAndShotsScore() throws Exception {
        final Mode mode = MenuJobsTest.bootToTitle();
        MenuJobsTest.select(mode, 0);
        assertTrue("aircraft choice", GameHarness.waitForState(27, 5000));
        GameHarness.sleep(800);
        GameHarness.press(-5);
        assertTrue("level intro", GameHarness.waitForState(24, 5000));
        GameHarness.sleep(2500);
        GameHarness.press(-5);
        assertTrue("play", GameHarness.waitForState(10, 10000));
        assertEquals(1, Mode.currentLevel);
        mode.keyPressed(-5);
        int mostEnemies = 0;
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && ((Long) MenuJobsTest.field(mode, "totalScore")).longValue() == 0) {
            mostEnemies = Math.max(mostEnemies, enemies(mode));
            // Sweep left and right under the incoming waves.
            int dir = (System.currentTimeMillis() / 2000) % 2 == 0 ? -3 : -4;
            mode.keyPressed(dir);
            GameHarness.sleep(100);
            mode.keyReleased(dir);
        }
        assertEquals(10, Mode.gameState);
        assertTrue("the level scrolled", Mode.bombCount > 20);
        assertTrue("the level's events started enemies", mostEnemies > 0);
        assertTrue("a shot enemy scored", ((Long) MenuJobsTest.field(mode, "totalScore")).longValue() > 0);
    }
}
