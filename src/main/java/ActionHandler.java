/**
 * The sound player as the game and its menus drive it: SoundPlayer implements it and Mode holds it
 * as activeView.
 */
public interface ActionHandler {

    public void handleSession(byte[] soundIndex, String[] paths, byte[] playerSlots, byte[] loopCounts);

    public void handleBlock(byte[] volumes);

    public void setStatus(byte volumeScale);

    public void setVolume(byte sound);

    public void setMode(byte sound);

    public void setLevel2(byte sound);

    public void setSpeed(byte sound);

    public void stop2();

    public void start2();
}
