/*
 * Puts a score between the second and third table entries and forces the game-over path into name
 * entry. It then types a name and checks that both the table and the 1942Scores record store hold
 * the score at index 2.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job 9: a score that enters the table asks for a name, is inserted at its rank and saved. */
public class HighScoreJobTest {

    @Test
    public void qualifyingScoreIsNamedInsertedAndSaved() throws Exception {
        Mode mode = MenuJobsTest.bootToTitle();
        MenuJobsTest.select(mode, 1);
        assertTrue(GameHarness.waitForState(26, 5000));
        String[] scores = ((String[]) MenuJobsTest.field(mode, "highScoreValues")).clone();
        assertEquals(6, scores.length);
        // The table must be sorted high to low for the midpoint below to land at index 2.
        for (int i = 1; i < 6; i++) {
            assertTrue(Long.parseLong(scores[i - 1]) >= Long.parseLong(scores[i]));
        }
        // This is the midpoint of the entries at index 1 and 2. With 5000 and 4000 it is 4500,
        // which goes in at index 2 and pushes the old index-2 score down to index 3.
        long between = (Long.parseLong(scores[1]) + Long.parseLong(scores[2])) / 2;
        Field total = Mode.class.getDeclaredField("totalScore");
        total.setAccessible(true);
        total.set(mode, Long.valueOf(between));
        // After the game-over fade, a qualifying score goes to name entry (state 25).
        Mode.nextScene = 33;
        mode.setScreenState((byte) 3);
        assertTrue(GameHarness.waitForState(25, 10000));
        GameHarness.sleep(500);
        // These key presses must produce the name B that the assertion below checks, and then
        // confirm it.
        GameHarness.press(-1);
        GameHarness.press(-5);
        GameHarness.press(-6);
        assertTrue(GameHarness.waitForState(26, 5000));
        String[] names = (String[]) MenuJobsTest.field(mode, "highScoreNames");
        String[] after = (String[]) MenuJobsTest.field(mode, "highScoreValues");
        assertEquals(String.valueOf(between), after[2]);
        assertEquals("B", names[2].trim());
        assertEquals(scores[2], after[3]);
        // Reloading the store into group 2 proves the score was written out, not only shown on
        // screen.
        GameCanvas.initRecordGroup(2, 6);
        assertTrue(GameCanvas.loadRecords(2, "1942Scores"));
        assertEquals(String.valueOf(between), GameCanvas.getRecordString(2, 2));
    }
}
