import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void midletStartsModeAndTheLogoFadeHandsOnToTheLanguageMenu() {
        Mode mode = GameHarness.start();
        assertNotNull(mode);
        // With no language stored yet, the end of the logo fade (state 0) asks for scene 6.
        assertTrue(GameHarness.waitFor(new GameHarness.Condition() {
            public boolean met() {
                return Mode.nextScene == 6;
            }
        }, 30000));
    }
}
