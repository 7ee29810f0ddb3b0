/*
 * Walks the help menu, opening each of its six pages and backing out to the help state each time.
 * It then opens the about screen and checks its heading, and the JAD name and version in its text.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** Jobs 7 and 8: the help pages and the about screen. */
public class HelpAboutJobsTest {

    @Test
    public void helpPagesOpenAndReturnAndAboutShowsTheJadNameAndVersion() throws Exception {
        Mode mode = MenuJobsTest.bootToTitle();
        MenuJobsTest.select(mode, 3);
        assertTrue(GameHarness.waitForState(8, 5000));
        GameHarness.sleep(1000);
        // The state each help item opens, by menu position: item 0 gives 23, item 1 gives 18, and
        // so on.
        int[] pages = { 23, 18, 19, 20, 21, 22 };
        for (int item = 0; item < pages.length; item++) {
            MenuJobsTest.select(mode, item);
            assertTrue("page " + item, GameHarness.waitForState(pages[item], 5000));
            GameHarness.sleep(500);
            GameHarness.press(-7);
            assertTrue(GameHarness.waitForState(8, 5000));
            GameHarness.sleep(500);
        }
        GameHarness.press(-7);
        assertTrue(GameHarness.waitForState(2, 5000));
        GameHarness.sleep(2000);

        MenuJobsTest.select(mode, 4);
        assertTrue(GameHarness.waitForState(7, 5000));
        assertEquals("ABOUT", MenuJobsTest.field(mode, "headingText"));
        Object panel = MenuJobsTest.field(mode, "messageBox");
        // The panel's lines field is private, so reflection reads it; the lines are joined with
        // spaces so the checks see the text across line breaks.
        Field lines = panel.getClass().getDeclaredField("lines");
        lines.setAccessible(true);
        StringBuffer text = new StringBuffer();
        for (String line : (String[]) lines.get(panel)) {
            text.append(line).append(' ');
        }
        assertTrue(text.toString(), text.toString().startsWith("GAME1942"));
        assertTrue(text.toString(), text.toString().contains("1.0.0"));
        GameHarness.press(-7);
        assertTrue(GameHarness.waitForState(2, 5000));
    }
}
