import org.microemu.app.Headless;

/**
 * Starts the real Game1942 MIDlet in MicroEmulator's headless mode (in-memory record stores), as
 * the README's run command does with a window, and lets tests press keys and wait for states.
 */
public final class GameHarness {

    private static boolean started;

    private GameHarness() {
    }

    public static synchronized Mode start() {
        if (!started) {
            System.setProperty("java.awt.headless", "true");
            Headless.main(new String[] { "--appclassloader", "system", "Game1942", "--propertiesjad", "Game1942.jad" });
            started = true;
        }
        waitFor(new Condition() {
            public boolean met() {
                return GameCanvas.currentScreen != null;
            }
        }, 20000);
        return (Mode) GameCanvas.currentScreen;
    }

    public interface Condition {
        boolean met();
    }

    public static boolean waitFor(Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.met()) {
                return true;
            }
            sleep(20);
        }
        return condition.met();
    }

    public static boolean waitForState(final int state, long millis) {
        return waitFor(new Condition() {
            public boolean met() {
                return Mode.gameState == state;
            }
        }, millis);
    }

    /** Presses and releases a key the way the canvas hands it on, a few frames apart. */
    public static void press(int keyCode) {
        GameCanvas.currentScreen.keyPressed(keyCode);
        sleep(120);
        GameCanvas.currentScreen.keyReleased(keyCode);
        sleep(120);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
