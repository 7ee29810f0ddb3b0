/**
 * Holds sound names in three arrays, each later array repeating, in order, the first entries of
 * the one before it.
 */
public interface SoundNames {
    String[] allSounds = {
        "bgm_1", "sound_on_off_effect", "bgm_2", "bgm_3", "bgm_4", "bgm_5",
        "boss_1", "boss_warning", "ending", "clear", "level_complete",
        "plane_pass_overhead", "select", "hi_score", "1up", "ball", "break",
        "collect", "item", "p_shot", "smartbomb", "yeah"
    };
    /**
     * The first fourteen entries of allSounds, ending at hi_score.
     */
    String[] subsetSounds = {
        "bgm_1", "sound_on_off_effect", "bgm_2", "bgm_3", "bgm_4",
        "bgm_5", "boss_1", "boss_warning", "ending", "clear",
        "level_complete", "plane_pass_overhead", "select", "hi_score"
    };
    /**
     * The first two entries of allSounds.
     */
    String[] basicSounds = {"bgm_1", "sound_on_off_effect"};
}
