/*
 * Reads the boot and text blocks of all five languages through GameCanvas and checks that none of
 * the 8 boot entries or 164 text entries is null or empty. It then checks that entry 8 reads PLAY
 * in language 0 and differs in language 1.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TextTest {

    @Test
    public void everyLanguageHasItsBootAndTextBlocks() {
        GameCanvas canvas = GameHarness.start().getCanvas();
        // readTextLines yields one name per language, and each must be present before its blocks
        // are read.
        String[] names = canvas.readTextLines("boot", 5);
        String[][] play = new String[5][];
        for (int language = 0; language < 5; language++) {
            assertNotNull(names[language]);
            String[] boot = new String[8];
            canvas.readTextEntry(boot, "boot", 5, language, 8, true, -1);
            String[] text = new String[164];
            canvas.readTextEntry(text, "text", 5, language, 164, true, -1);
            for (int i = 0; i < 8; i++) {
                assertTrue("boot " + language + "/" + i, boot[i] != null && boot[i].length() > 0);
            }
            for (int i = 0; i < 164; i++) {
                assertTrue("text " + language + "/" + i, text[i] != null && text[i].length() > 0);
            }
            play[language] = text;
        }
        // texts[8] heads the start menu; English and French differ.
        assertEquals("PLAY", play[0][8]);
        assertFalse(play[0][8].equals(play[1][8]));
    }
}
