import javax.microedition.lcdui.Graphics;

public abstract class Actor {
    protected BitmapFont scene;
    protected GameCanvas sprite;
    protected int layer;
    protected int state;

    public Actor() {
        this.scene = null;
        this.sprite = null;
        // A layer of -1 marks an actor not yet placed on a layer.
        this.layer = -1;
        this.state = 0;
    }

    /**
     * The field defaults are set first and then overwritten by the arguments.
     */
    public Actor(final BitmapFont scene, final GameCanvas entity, final int layer) {
        this.scene = null;
        this.sprite = null;
        this.layer = -1;
        this.state = 0;
        this.scene = scene;
        this.sprite = entity;
        this.layer = layer;
    }

    public abstract void update();

    public abstract void reset();

    public abstract void init();

    public abstract void draw(final Graphics p0);

    public abstract void onInput(final int p0);

    public void setLayer(final int layer) {
        this.layer = layer;
    }
}
