import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet base the game extends: it builds the canvas once, hands it the screen from
 * createScreen at the game's frame rate and runs the canvas loop on its own thread.
 */
public abstract class GameMidlet extends MIDlet {

    private GameCanvas canvas;

    protected abstract Screen createScreen();

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
            canvas.setScreen(createScreen(), 30);
            Display.getDisplay(this).setCurrent(canvas);
            new Thread(canvas).start();
        } else {
            GameCanvas.currentScreen.resume();
        }
    }

    protected void pauseApp() {
        GameCanvas.currentScreen.pause();
    }

    protected void destroyApp(boolean unconditional) {
        GameCanvas.currentScreen.pause();
    }

    /** Ends the MIDlet; the game calls it when the player leaves. */
    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
