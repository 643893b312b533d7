package com.drabefen.manager.model;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * Singleton holding the meeting's audio settings: the policy set on entering (echo
 * cancellation), the current parameters (playback volume) and whether the local microphone is
 * disabled. A field at AudioParam.NULL_INT leaves the kept value as it is.
 */
public class AudioModel {

    private static final String TAG = "AudioModel";
    private static AudioModel instance;

    private final AudioParam policyParam = new AudioParam();
    private final AudioParam curAudioParam = new AudioParam();
    private boolean disableAudio;
    private OnAudioParamChangeListener onAudioParamChangeListener;

    /** Told when the current audio parameters change. */
    public interface OnAudioParamChangeListener {
        void audioParamChange(AudioParam audioParam);
    }

    private AudioModel() {
        // The policy starts with every field unset, so it holds nothing until setAudioParamPolicy.
        // The current parameters start with aec 1 and volume 50.
        policyParam.setNullInt();
        curAudioParam.aec = 1;
        curAudioParam.playVolume = 50;
    }

    public static synchronized AudioModel getInstance() {
        if (instance == null) {
            instance = new AudioModel();
        }
        return instance;
    }

    /** Only one listener is kept. */
    public void setOnAudioParamChangeListener(OnAudioParamChangeListener listener) {
        this.onAudioParamChangeListener = listener;
    }

    /** Sets the meeting's audio policy; the current parameters take its set fields too. */
    public synchronized void setAudioParamPolicy(AudioParam param) {
        merge(policyParam, param);
        // The policy's set fields also overwrite the current ones, but the listener is not told
        // here.
        merge(curAudioParam, param);
        Logger.info(TAG, "audio policy aec=" + policyParam.aec);
    }

    public void setCurAudioParam(AudioParam param) {
        // The copy is taken under the lock and the listener called outside it, so a listener may
        // call back into the model without deadlock.
        AudioParam copy = new AudioParam();
        synchronized (this) {
            merge(curAudioParam, param);
            copy.aec = curAudioParam.aec;
            copy.playVolume = curAudioParam.playVolume;
        }
        Logger.info(TAG, "audio param aec=" + copy.aec + ", playVolume=" + copy.playVolume);
        OnAudioParamChangeListener listener = onAudioParamChangeListener;
        if (listener != null) {
            listener.audioParamChange(copy);
        }
    }

    public synchronized boolean isDisableAudio() {
        return disableAudio;
    }

    /** Disables or enables the local microphone. */
    public void setDisableAudio(boolean disable) {
        synchronized (this) {
            disableAudio = disable;
        }
        // The engine mute call runs outside the lock.
        ConfDataContainer.getInstance().setAudioMute(disable);
    }

    private static void merge(AudioParam target, AudioParam source) {
        // Only aec and playVolume are merged. Example: source {aec NULL_INT, playVolume 80} on
        // target {1, 50} gives {1, 80}.
        if (source.aec != AudioParam.NULL_INT) {
            target.aec = source.aec;
        }
        if (source.playVolume != AudioParam.NULL_INT) {
            target.playVolume = source.playVolume;
        }
    }
}
