/**
 * The sound player as the game and its menus drive it: SoundPlayer implements it and Mode holds it
 * as soundPlayer.
 */
public interface ActionHandler {

    public void setSounds(byte[] formats, String[] paths, byte[] playerSlots, byte[] loopCounts);

    public void setVolumes(byte[] volumes);

    public void setVolumeScale(byte volumeScale);

    public void prepareSound(byte sound);

    public void enqueue(byte sound);

    public void enqueueUnlessPlaying(byte sound);

    public void stopSound(byte sound);

    public void stopAll();

    public void processQueue();
}
