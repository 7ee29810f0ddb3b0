/*
 * Declares the callbacks GameCanvas passes to the active screen: per-frame update and paint, init
 * with the canvas, key and pointer input, and pause and resume.
 */
import javax.microedition.lcdui.Graphics;

public interface Screen {

    public void update();

    public void paint(Graphics g);

    public void init(GameCanvas canvas);

    public void keyPressed(int keyCode);

    public void keyReleased(int keyCode);

    public void pointerPressed(int x, int y);

    public void pointerReleased(int x, int y);

    public void pointerDragged(int x, int y);

    public void pause();

    public void resume();
}
