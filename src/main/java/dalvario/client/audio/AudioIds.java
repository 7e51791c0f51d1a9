package dalvario.client.audio;

/**
 * All the audio ids.
 */
abstract class AudioIds {

    /**
     * Plays a pseudo-random sound which does not
     * belong to any action ---
     * it's just background ambience.
     */
    public static final int BACKGROUND = 0x1000;

    public static final int _xyz_ = 0x0000;
}
