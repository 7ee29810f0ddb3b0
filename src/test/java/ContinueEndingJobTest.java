/*
 * Plays a whole continued game on the real MIDlet: from a boot with level 10 cleared it picks
 * CONTINUE, wraps the level choice round to level 10, fights the last boss while invulnerable and
 * with its parts weakened, then steps through the ending, name entry and the high-score table back
 * to the menu. GameHarness presses keys and waits on Mode.gameState, and MenuJobsTest reads Mode's
 * private fields by name.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 13 and 16: continue from a cleared level, then the last boss, the ending and the name. */
public class ContinueEndingJobTest {

    @Test
    public void continueOffersClearedLevelsAndTheLastLevelEndsTheGame() throws Exception {
        Mode mode = MenuJobsTest.bootWithLevelCleared(10);
        assertEquals("CONTINUE", ((String[]) MenuJobsTest.field(mode, "menuLabels"))[1]);
        MenuJobsTest.select(mode, 1);
        assertTrue("level choice", GameHarness.waitForState(32, 5000));
        GameHarness.sleep(800);
        GameHarness.press(-3);
        // Wrapping left from level 1 lands on 10 only because 10 is the highest cleared level set
        // up at boot.
        assertEquals("left from level 1 wraps to the last cleared", (byte) 10, MenuJobsTest.field(mode, "currentLevel"));
        GameHarness.press(-5);
        MenuJobsTest.aircraftToPlay();
        assertEquals((byte) 10, MenuJobsTest.field(mode, "currentLevel"));
        // This is set before the fight so that no hit can end the run in a lost life.
        DebugMenu.invulnerabilityEnabled = true;
        PlayJobTest.startBossFight();
        // The last boss is worn down to its final hits (its full health takes minutes).
        for (int[] part : (int[][]) MenuJobsTest.field(mode, "bossHitAreas")) {
            part[4] = Math.min(part[4], 20);
        }
        PlayJobTest.fightThroughTheTally();
        assertTrue("ending", GameHarness.waitForState(28, 5000));
        GameHarness.sleep(1000);
        GameHarness.press(-6);
        assertEquals("the thank-you text follows", ((String[]) MenuJobsTest.field(mode, "texts"))[22], MenuJobsTest.field(mode, "currentMessage"));
        GameHarness.sleep(1000);
        GameHarness.press(-6);
        assertTrue("name entry", GameHarness.waitForState(25, 5000));
        GameHarness.sleep(500);
        GameHarness.press(-5);
        GameHarness.press(-6);
        assertTrue("high scores", GameHarness.waitForState(26, 5000));
        // highScoreValues holds strings, so the long score is turned into text before the lookup;
        // contains checks that the score is somewhere in the table, not its rank.
        String score = String.valueOf(MenuJobsTest.field(mode, "totalScore"));
        assertTrue(java.util.Arrays.asList((String[]) MenuJobsTest.field(mode, "highScoreValues")).contains(score));
        GameHarness.sleep(1000);
        GameHarness.press(-7);
        assertTrue("back to the menu", GameHarness.waitForState(2, 5000));
    }
}
