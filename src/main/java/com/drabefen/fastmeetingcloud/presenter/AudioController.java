/*
 * Turns on echo cancellation in the audio parameter policy and keeps a process-wide mute flag that
 * switches playback volume between 0 and 50. It also prepares an echo test by lowering the music
 * stream to a fixed share of its maximum, unless a wired or Bluetooth headset is in use.
 * AudioEchoCallBack restores the saved volume when test playback ends and uploads the measured
 * delay as a signed report. It releases the shared AudioDevice only on the second terminal
 * callback.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.util.MD5Utils;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

public class AudioController {
    private static final String detectFileName = "54.pcm";
    private static final String TAG = "AudioEcho";
    private static final double detectVolume = 0.3;
    private static boolean isMute = false;

    public AudioController(Context ct) {
        context = ct;

        //设置回声消除属性
        AudioParam pa = new AudioParam();
        pa.setNullInt();
        pa.aec = 1;
        // audioModel is already set here, because Java runs field initializers before the
        // constructor body even though the field is declared further down.
        audioModel.setAudioParamPolicy(pa);

    }

    public static boolean isMute() {
        return isMute;
    }

    public static void setIsMute(boolean mute) {
        isMute = mute;
    }

    /**
     * The static flag is flipped first, so the branch below sees the new state. Muting sets play
     * volume to 0 and unmuting sets it to 50, both with echo cancellation on.
     */
    public static void changeMuteState() {
        isMute = !isMute;

        AudioParam pa = new AudioParam();
        if (isMute) {
            pa.aec = 1;
            pa.playVolume = 0;
            AudioModel.getInstance().setCurAudioParam(pa);
        } else {
            pa.aec = 1;
            pa.playVolume = 50;
            AudioModel.getInstance().setCurAudioParam(pa);
        }
    }

    /**
     * 语音设置设配器
     */
    AudioModel audioModel = AudioModel.getInstance();
    /**
     * context上下文
     */
    Context context = null;
    /**
     * 语音回声回调
     */
    AudioEchoCallBack audioEchoCallBack = null;

    /**
     * Holds the music stream volume captured by detectEcho; the callback writes it back when it
     * reports that the test file finished playing (status 2).
     */
    int iVolume = 0;

    public void detectEcho() {
        if (context == null) {
            return;
        }

        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // A wired headset, or a connected Bluetooth headset, ends the method before any volume
            // is saved or changed.
            if (audioManager.isWiredHeadsetOn()) {
                return;
            }

            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter != null && btAdapter.isEnabled() &&
                    btAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED) {
                return;
            }
            //  播放声音 ，检测回音
            iVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Example: a maximum of 15 gives (int)(15 * 0.3) = 4, because the fraction is
            // truncated, not rounded.
            int currentVolume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * detectVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0); //调节音量

        } catch (Exception e) {
            // Failures are only logged, so the caller gets no signal that the volume was left
            // unchanged.
            Logger.info(TAG, e.getMessage());
        }
    }

    private void uploadAudioEcho(int delay) {
        AudioEchoInfo audioEchoInfo = new AudioEchoInfo();
        long timeStamp = System.currentTimeMillis();
        // The signature is the uppercase MD5 of the info's appkey, the appkey again, the version
        // and the timestamp, and that same timestamp is sent alongside it.
        String signBefor = audioEchoInfo.getAppkey() + audioEchoInfo.getAppkey() + audioEchoInfo.getVersion() + timeStamp;
        String signAfter = MD5Utils.caclMd5(signBefor).toUpperCase();
        audioEchoInfo.setSign(signAfter);
        audioEchoInfo.setEchoDelay(delay + "");
        audioEchoInfo.setTimestamp(timeStamp);

        new AnalysisRequest().uploadAudioEcho(audioEchoInfo);
    }

    class AudioEchoCallBack implements AudioDeviceNotify {
        boolean canDestroyObj = false;

        @Override
        public void handleDelayDetectCallBack(int status, int delayMs) {
            switch (status) {
                // 回声检测失败
                case 0:
                    Logger.info(TAG, "detect failed");
                    //结束检测，进行相关回调完毕后销毁后清除
                    destroyObj();
                    break;
                // 回声检测成功
                case 1:
                    //delayMs是检测的回声延时时长，单位毫秒；
                    uploadAudioEcho(delayMs);
                    Logger.info(TAG, "delay " + delayMs + "ms");
                    //结束检测，进行相关回调完毕后销毁后清除
                    destroyObj();
                    break;
                // 播放文件结束
                case 2:
                    //恢复音量，
                    Logger.info(TAG, "detect hst_file end");

                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, iVolume, 0); //调节音量
                    ConfDataContainer.getInstance().setAudioMute(false);

                    //结束检测，进行相关回调完毕后销毁后清除
                    destroyObj();
                    break;
            }
        }

        /**
         * Release needs two terminal callbacks: the first only sets the flag and the second
         * releases the AudioDevice singleton. Example: status 2 (playback ended) followed by
         * status 1 (delay measured) releases on the status 1 call.
         */
        private void destroyObj() {
            if (canDestroyObj) {
                //销毁AudioDevice类单例
                AudioDevice.getInstance().release();
            } else {
                canDestroyObj = true;
            }
        }
    }
}
