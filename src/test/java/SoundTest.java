/*
 * Swaps Mode's sound player for a Recorder by reflection, then toggles sound on the settings sound
 * screen: turning it off must only stop playback, and turning it back on must queue sound 1. The
 * field helper reads a private Mode field and, given a non-null value, also writes it, returning
 * the old value either way. The real player is put back in finally, so the game gets it back even
 * when an assertion fails.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SoundTest {

    /** Records what Mode hands to its sound player. */
    static class Recorder implements ActionHandler {
        final List<String> calls = new ArrayList<String>();
        public void setSounds(byte[] a, String[] b, byte[] c, byte[] d) { calls.add("session"); }
        public void setVolumes(byte[] v) { }
        public void setVolumeScale(byte v) { calls.add("status " + v); }
        public void prepareSound(byte s) { }
        public void enqueue(byte s) { calls.add("queue " + s); }
        public void enqueueUnlessPlaying(byte s) { calls.add("queue " + s); }
        public void stopSound(byte s) { }
        public void stopAll() { calls.add("stop"); }
        public void processQueue() { }
    }

    /**
     * Null means read only, so this helper can never set a field to null.
     */
    private static Object field(Object target, String name, Object value) throws Exception {
        Field f = Mode.class.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(target);
        if (value != null) {
            f.set(target, value);
        }
        return old;
    }

    @Test
    public void theSoundSettingStopsAndRestartsWhatIsQueued() throws Exception {
        Mode mode = GameHarness.start();
        // The language menu loads the texts; then the sound screen of the settings (scene 15) is
        // entered as the settings menu does.
        assertTrue(GameHarness.waitForState(6, 30000));
        GameHarness.press(-5);
        assertTrue(GameHarness.waitForState(1, 5000));
        Mode.nextScene = 15;
        mode.setScreenState((byte) 3);
        assertTrue(GameHarness.waitForState(15, 5000));
        Object player = field(mode, "soundPlayer", null);
        assertTrue(player instanceof SoundPlayer);
        Recorder recorder = new Recorder();
        field(mode, "soundPlayer", recorder);
        // soundOn is forced true so that the first -6 press is known to turn sound off.
        field(mode, "soundOn", Boolean.TRUE);
        try {
            GameHarness.press(-6);
            assertEquals(Boolean.FALSE, field(mode, "soundOn", null));
            assertTrue(recorder.calls.contains("stop"));
            // Turning sound off must stop everything and queue nothing at all.
            assertFalse(recorder.calls.toString(), recorder.calls.toString().contains("queue"));
            GameHarness.press(-6);
            assertEquals(Boolean.TRUE, field(mode, "soundOn", null));
            assertTrue(recorder.calls.toString(), recorder.calls.contains("queue 1"));
        } finally {
            field(mode, "soundPlayer", player);
        }
    }
}
