/*
 * Checks BitmapFont's text measuring and line splitting on the three font slots, loaded as the
 * game loads them. It covers width sums, breaks at spaces within a width, empty text, the line
 * limit, and a word too long for one line.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FontTest {

    /** Loads the three slots with the arguments Mode.init uses. */
    private static BitmapFont loadFonts() {
        // start boots the game on its first call and only waits for the screen after that, so
        // every test may call loadFonts.
        GameHarness.start();
        BitmapFont font = new BitmapFont(3);
        font.loadGlyphs(0, "Fonts/fsfr", (byte) 1, (byte) 4, (byte) 12, (short) 0, (byte) 1);
        font.loadGlyphs(1, "Fonts/1942_Title_QVGA", (byte) 2, (byte) 7, (byte) 14, (short) 0, (byte) 1);
        font.loadGlyphs(2, "Fonts/1942_Bitmap_QVGA", (byte) 2, (byte) 14, (byte) 18, (short) 120, (byte) 0);
        return font;
    }

    @Test
    public void widthsAddGlyphsSpacingAndSpaces() {
        BitmapFont font = loadFonts();
        // spacing and space repeat each slot's third and fourth loadGlyphs arguments. The expected
        // width puts a gap after every glyph but the last, and a space adds its width with no gap,
        // so slot 0 gives A + 1 + B + 1 + 4 + É + 1 + ].
        int[] spacing = { 1, 2, 2 };
        int[] space = { 4, 7, 14 };
        for (int slot = 0; slot < 3; slot++) {
            int expected = font.charWidth('A', slot) + spacing[slot] + font.charWidth('B', slot) + spacing[slot] + space[slot]
                    + font.charWidth('\u00c9', slot) + spacing[slot] + font.charWidth(']', slot);
            assertEquals(expected, font.textWidth("AB \u00c9]", slot));
        }
    }

    @Test
    public void splitLinesBreaksAtSpacesWithinTheWidth() {
        BitmapFont font = loadFonts();
        String text = "THE ENEMY FLEET IS APPROACHING THE ISLAND. DESTROY EVERY PLANE\nGOOD LUCK";
        // The arguments are the text, a width of 120, slot 0 and at most 16 lines; each line must
        // come out strictly narrower than 120.
        String[] lines = font.splitLines(text, 120, 0, 16);
        assertNotNull(lines);
        assertTrue(lines.length >= 3);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.textWidth(lines[i], 0) < 120);
            joined.append(i == 0 ? "" : " ").append(lines[i]);
        }
        // Rejoining the lines with single spaces must give back the text with its newline as a
        // space, so each break drops exactly one space or newline and no word is lost.
        assertEquals(text.replace('\n', ' '), joined.toString());
        assertEquals("GOOD LUCK", lines[lines.length - 1]);
    }

    @Test
    public void splitLinesGivesNoLinesForEmptyTextCutsAtMaxLinesAndSplitsALongWord() {
        BitmapFont font = loadFonts();
        assertEquals(0, font.splitLines("", 120, 0, 16).length);
        assertEquals(0, font.countLines("", 120, 0));
        assertArrayEquals(new String[] { "ONE", "TWO" }, font.splitLines("ONE\nTWO\nTHREE", 120, 0, 2));
        String word = "ABCDEFGHIJKLMNOPQRSTUVWXYZABCDEFGHIJ";
        String[] lines = font.splitLines(word, 120, 0, 16);
        assertTrue(lines.length >= 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.textWidth(lines[i], 0) < 120);
            joined.append(lines[i]);
        }
        // A word wider than 120 is cut into pieces; any hyphens the cut adds are stripped before
        // the pieces are compared with the word.
        assertEquals(word, joined.toString().replace("-", ""));
    }
}
