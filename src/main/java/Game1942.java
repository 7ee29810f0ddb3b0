/**
 * Supplies GameMidlet's screen: a new Mode constructed with this midlet.
 */
public class Game1942 extends GameMidlet {

    protected Screen createScreen() {
        return new Mode(this);
    }

}
