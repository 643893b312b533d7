package com.drabefen.nativeapi.adaptor;

/**
 * Audio device parameters read by the native audio device; a field left at NULL_INT is not
 * changed by the native side.
 */
public class AudioParam {

    /**
     * Marks a field that the native side leaves as it is.
     */
    public static final int NULL_INT = -1;

    /**
     * Echo cancellation, 1 on, 0 off.
     */
    public int aec;
    /**
     * Playback volume, 0 to 100.
     */
    public int playVolume;

    /**
     * Sets every field to NULL_INT, so that only the fields set afterwards are applied.
     */
    public void setNullInt() {
        // Call before setting fields: setting only playVolume afterwards leaves aec at -1, so the
        // native side keeps its aec.
        aec = NULL_INT;
        playVolume = NULL_INT;
    }
}
