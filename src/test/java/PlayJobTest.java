import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 10 to 13: new game, aircraft choice, level intro, play, the bosses of levels 1 and 3 and the levels' ends. */
public class PlayJobTest {

    /** Sums column col (counts rows when col is -1) over rows whose column live is above -1. */
    static int sum(Mode mode, String table, int live, int col) throws Exception {
        int sum = 0;
        for (int[] row : (int[][]) MenuJobsTest.field(mode, table)) {
            sum += live < 0 || row[live] > -1 ? (col < 0 ? 1 : row[col]) : 0;
        }
        return sum;
    }

    static boolean stage(final int filmRollState, long millis) {
        return GameHarness.waitFor(new GameHarness.Condition() {
            public boolean met() {
                return Mode.screenPhase == filmRollState;
            }
        }, millis);
    }

    /** Waits for the boss's health bar (the banner) to reach x. */
    static boolean bannerAt(final Mode mode, final int x) {
        return GameHarness.waitFor(new GameHarness.Condition() {
            public boolean met() {
                try {
                    return (Integer) MenuJobsTest.field(mode, "healthBarX") == x;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }, 15000);
    }

    /** Jumps near the level's end: the boss briefing (stage 1), then fire starts the fight (3). */
    static void startBossFight() {
        Mode.scrollRow = 70;
        Mode.levelRow = 270;
        assertTrue("boss briefing", stage(1, 15000));
        GameHarness.sleep(1500);
        GameHarness.press(-5);
        assertTrue("boss fight", stage(3, 10000));
    }

    /** Sweeps and fires until the boss falls, then steps through the bonus tally. */
    static void fightThroughTheTally() {
        for (int i = 0; i < 400 && Mode.gameState == 10; i++) {
            GameHarness.press(i % 16 < 8 ? -3 : -4);
        }
        assertTrue("bonus tally", GameHarness.waitForState(12, 10000));
        for (int i = 0; i < 20 && Mode.gameState == 12; i++) {
            GameHarness.press(-5);
            GameHarness.sleep(1000);
        }
    }

    @Test
    public void newGameReachesPlayWhereEnemiesComeShotsScoreAndTheBossFights() throws Exception {
        Mode mode = MenuJobsTest.bootToTitle();
        MenuJobsTest.select(mode, 0);
        MenuJobsTest.aircraftToPlay();
        boolean enemies = false;
        // Sweep left and right (the plane fires by itself) under the incoming waves.
        for (int i = 0; i < 40; i++) {
            enemies |= sum(mode, "enemies", 8, -1) > 0;
            GameHarness.press(i % 16 < 8 ? -3 : -4);
        }
        assertEquals(10, Mode.gameState);
        assertTrue("the level scrolled", Mode.levelRow > 20);
        assertTrue("the level's events started enemies", enemies);
        assertTrue("a shot enemy scored", ((Long) MenuJobsTest.field(mode, "totalScore")).longValue() > 0);
        startBossFight();
        int health = sum(mode, "bossHitAreas", -1, 4);
        for (int i = 0; i < 32; i++) {
            GameHarness.press(i % 16 < 8 ? -3 : -4);
        }
        assertTrue("the boss takes damage", sum(mode, "bossHitAreas", -1, 4) < health);
        // Job 13: the player is kept alive (the debug row) until the boss falls. The boss's health
        // bar slides in and out again, and the boss is worn down to fall while the bar is hidden.
        DebugMenu.invulnerabilityEnabled = true;
        assertTrue("health bar shown", bannerAt(mode, 6));
        assertTrue("health bar hidden", bannerAt(mode, -100));
        for (int[] part : (int[][]) MenuJobsTest.field(mode, "bossHitAreas")) {
            part[4] = Math.min(part[4], 20);
        }
        fightThroughTheTally();
        assertTrue("next level's intro", GameHarness.waitForState(24, 5000));
        assertEquals((byte) 2, MenuJobsTest.field(mode, "currentLevel"));
        GameCanvas.initRecordGroup(5, 1);
        assertTrue(GameCanvas.loadRecords(5, "1942LevellCleared"));
        assertEquals("level 2 unlocked", 2, GameCanvas.getRecordByte(5, 0));
        // Level 2 has no boss; the second boss of the session (level 3) slides its health bar in too.
        for (int level = 2; level <= 3; level++) {
            GameHarness.sleep(1500);
            GameHarness.press(-5);
            assertTrue("level " + level, GameHarness.waitForState(10, 10000));
            if (level == 2) {
                Mode.levelRow = 270;
                fightThroughTheTally();
                assertTrue("level 3's intro", GameHarness.waitForState(24, 5000));
            }
        }
        startBossFight();
        assertTrue("second boss's health bar", bannerAt(mode, 6));
        // A mine (bullet type 7) turning back at the bottom holds up none of the bullets after it.
        int[][] bullets = (int[][]) MenuJobsTest.field(mode, "bulletTable");
        int[] mine = { FixedMath.fromInt(10), FixedMath.fromInt(300), 0, 0, 0, 0, 0, 0 };
        int[] shot = { FixedMath.fromInt(10), FixedMath.fromInt(100), 0, FixedMath.fromInt(1), 0, 0, 0, 0 };
        System.arraycopy(shot, 0, bullets[31], 0, shot.length);
        bullets[31][13] = 16;
        bullets[31][12] = 31;
        System.arraycopy(mine, 0, bullets[30], 0, mine.length);
        bullets[30][13] = 7;
        bullets[30][14] = 0;
        bullets[30][12] = 30;
        GameHarness.sleep(250);
        assertTrue("the shot after the mine moves", bullets[31][5] > 0);
    }
}
