/*
 * Abstract base for game objects that hold a bitmap font, the game canvas and a font slot, leaving
 * clearing, ticking, initialising, drawing and input handling to each subclass.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Actor {
    protected BitmapFont font;
    protected GameCanvas canvas;
    protected int fontSlot;
    protected int state;

    public Actor() {
        this.font = null;
        this.canvas = null;
        // A font slot of -1 marks an actor that has no font yet.
        this.fontSlot = -1;
        this.state = 0;
    }

    public Actor(final BitmapFont font, final GameCanvas canvas, final int fontSlot) {
        this.font = null;
        this.canvas = null;
        this.fontSlot = -1;
        this.state = 0;
        this.font = font;
        this.canvas = canvas;
        this.fontSlot = fontSlot;
    }

    public abstract void clear();

    public abstract void tick();

    public abstract void init();

    public abstract void draw(final Graphics p0);

    public abstract void onInput(final int p0);

    /**
     * Replaces only the slot number; the font and canvas stay as the constructor set them.
     */
    public void setFontSlot(final int fontSlot) {
        this.fontSlot = fontSlot;
    }
}
