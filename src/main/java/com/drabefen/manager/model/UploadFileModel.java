/*
 * Uploads a document for remote conversion and opens the result on the shared whiteboard, or opens
 * a supported picture format directly. start asks RemoteFileConvert for a conversion job, and the
 * job's id in fileId marks an upload in progress. The native side then reports upload, conversion
 * and save progress through the RemoteFileConvertNotify callbacks, which forward it to one
 * UploadStateListener. Each upload or convert report restarts a 30 second watchdog on
 * UploadHandler, and a timeout cancels the job. Failures are retried up to twice per phase, and
 * cancel resets the shared state and restores the meeting layout.
 */
package com.drabefen.manager.model;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.drabefen.log.Logger;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.FileConvertInfo;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.RemoteFileConvert;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;

import java.io.File;

public class UploadFileModel implements RemoteFileConvertNotify {
    private static final String TAG = "UploadFileModel";

    private static UploadFileModel instance;
    private UploadStateListener uploadStateListener;
    private RemoteFileConvert remoteFileConvert;
    private UploadHandler uploadHandler = new UploadHandler();

    /**
     * Id of the current conversion job; 0 means idle, and start refuses a new file while it is
     * non-zero.
     */
    private long fileId = 0;
    /**
     * Set when the native side reports state 5 for a job; the NOTIFY_START_UPLOAD message compares
     * it with fileId to report the over-length failure.
     */
    private long overLengthFileId = 0;
    private int uploadFailTime = 0;
    private int convertFailTime = 0;

    /**
     * True from start until the first sendOvertimeMsg call, which then skips clearing the handler
     * once so the pending start message survives.
     */
    private boolean startUpload = false;
    private String curFileName = "";
    private String filePath = "";

    /**
     * uploadFail's second argument carries the native upload state, 0 for local failures or
     * timeouts, and 5 for over-length.
     */
    public interface UploadStateListener {
        void updateUploadInfo(long totalSize, long uploadedSize);
        void uploadFail(boolean onServiceOccurred, int overlengthFlag);

        void updateQueueInfo(int number);
        void updateConvertInfo(String fileName);
        void convertFail(boolean onServiceOccurred);

        void openFail(boolean isFull);
    }

    /**
     * init registers this object as the native notify target, so callbacks can arrive once the
     * constructor has run.
     */
    private UploadFileModel() {
        remoteFileConvert = new RemoteFileConvert();
        create();
    }

    public static UploadFileModel getInstance() {
        if (instance == null) {
            instance = new UploadFileModel();
        }

        return instance;
    }

    private void create() {
        remoteFileConvert.init(this);
    }

    public void destroy() {
        // Asks the native side to cancel only when a job is active; release then frees the native
        // converter.
        cancel(fileId != 0);
        remoteFileConvert.release();
    }

    public void start(File file) {
        if (!file.exists()) {
            return;
        }
        // Supported picture formats are checked before the busy check, so they open at once even
        // while an upload runs.
        if (FileShareUtils.isSupportFormatByFileName(file.getName())) {
            startSharePicture(file.getAbsolutePath());
            return;
        }
        // is uploading
        if (fileId != 0) {
            return;
        }

        filePath = file.getAbsolutePath();
        // A returned id of 0 means the job could not be started and is reported as a plain upload
        // failure.
        fileId = remoteFileConvert.convert(DocManager.getRootDirGuid(), filePath, true, "jpg", 320);
        Logger.info(TAG, "start upload fileId : " + fileId + ", filePath: " + filePath + ", length:" +filePath.length());
        if (fileId == 0) {
            if (uploadStateListener != null) {
                uploadStateListener.uploadFail(false, 0);
            }
            return;
        }

        startUpload = true;
        curFileName = file.getName();
        // After 100 ms the handler checks whether an over-length report for this id came in
        // meanwhile; if none did, it starts the watchdog and shows the first progress.
        uploadHandler.sendEmptyMessageDelayed(UploadHandler.NOTIFY_START_UPLOAD, 100);
    }

    private void startSharePicture(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, so width and height are read without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        WhiteBoardModel.getInstance().openWb(filePath, options.outWidth, options.outHeight);
        broadcastLayoutContainData();
    }

    /**
     * isApiCancel is true when the native job must be told to stop and false when the native side
     * already ended it; nothing happens while idle.
     */
    public void cancel(boolean isApiCancel) {
        if (fileId != 0) {
            if (isApiCancel) {
                remoteFileConvert.cancel(fileId);
            }
            cancel();
        }
    }

    private void cancel() {
        fileId = 0;
        uploadFailTime = 0;
        convertFailTime = 0;
        // Drops the watchdog and any pending start message, so no timeout fires for a job that is
        // gone; the removal comes before the post below, so that post is kept.
        uploadHandler.removeCallbacksAndMessages(null);

        // Layout broadcasts run directly on the UI thread; from any other thread they are posted
        // through uploadHandler.
        if (UiHelper.isUiThread()) {
            broadcastLayoutContainData();
        } else {
            uploadHandler.post(new Runnable() {
                @Override
                public void run() {
                    broadcastLayoutContainData();
                }
            });
        }
    }

    /**
     * In the cultivate layout the data area is switched to data layout and full screen; in any
     * other layout full screen is left before the normal layout is set.
     */
    private void broadcastLayoutContainData() {
        if (MeetingModel.getInstance().getLayoutType() == MeetingModel.LayoutType.CULTIVATE_LAYOUT) {
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_DATA);
            MeetingModel.getInstance().broadcastFullScreenMode(MeetingModel.FullType.DATA_FULL_SCREEN, false);
        } else {
            MeetingModel.getInstance().broadcastFullScreenMode(MeetingModel.FullType.NOT_FULL_SCREEN, false);
            MeetingModel.getInstance().broadcastLayoutMode(RoomWndState.LayoutMode.LAYOUT_MODE_NORMAL);
        }
    }

    public long getFileId() {
        return fileId;
    }

    public String getCurFileName() {
        return curFileName;
    }

    public boolean isStart() {
        return fileId != 0;
    }

    public int getUploadFailTime() {
        return uploadFailTime;
    }

    public int getConvertFailTime() {
        return convertFailTime;
    }

    @Override
    public void onFileUploadState(long fileId, long totalSize, long uploadedSize, int state) {
        Logger.info(TAG, "Upload fileId: " + fileId + ", totalBytes: " + totalSize + ", UploadedBytes: " + uploadedSize + ", state: " + state);
        if (uploadStateListener == null) {
            return;
        }

        // Every upload report from here on restarts the 30 second timeout, even one that ends in
        // failure; cancel clears it again.
        sendOvertimeMsg(UploadHandler.NOTIFY_UPDATE_OVERTIME);

        if (state == FileConvertInfo.UploadState.UPLOAD_STATE_UNKNOWN.getValue()) {
            // Retries before reporting, so the listener hears of a failure even when a new attempt
            // has just started.
            uploadOrConvertFail(true);
            uploadStateListener.uploadFail(true, state);
            uploadStateListener.updateUploadInfo(totalSize, uploadedSize);
        } else if (state == FileConvertInfo.UploadState.UPLOAD_STATE_UPLOADING.getValue()) {
            uploadStateListener.updateUploadInfo(totalSize, uploadedSize);
        } else if (state == 5) { // OVER_LENGTH
            overLengthFileId = fileId;
        } else {
            // Any other state ends the job without a native cancel.
            uploadStateListener.uploadFail(false, state);
            cancel(false);
        }

    }

    @Override
    public void onFileConvertState(long fileId, String guid, int state, int rank, long usedTime) {
        Logger.info(TAG, "Convert fileId: " + fileId + ", state: " + state + ", queueFiles: " + rank +
                ", remainTime: " + usedTime);
        if (uploadStateListener == null) {
            return;
        }

        sendOvertimeMsg(UploadHandler.NOTIFY_CONVERT_OVERTIME);

        // Waiting reports the queue position and converting reports the current file name; a state
        // other than the four handled ones only restarts the timeout.
        if (state == FileConvertInfo.ConvertState.CONVERT_STATE_WAITNG.getValue()) {
            uploadStateListener.updateQueueInfo(rank);
        } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_CONVERTING.getValue()) {
            uploadStateListener.updateConvertInfo(curFileName);
        } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_FAILED.getValue()) {
            uploadOrConvertFail(false);
            uploadStateListener.convertFail(true);
        } else if (state == FileConvertInfo.ConvertState.CONVERT_STATE_CANCELED.getValue()) {
            uploadStateListener.convertFail(false);
            cancel(false);
        }
    }

    @Override
    public void onFileSaveState(long fileId, String guid, long curStep) {
        Logger.info(TAG, "SaveState, fileId : " + fileId + ", id : " + guid + ", result : " + curStep);
        // A save result removes every pending timeout: a non-zero step counts as failure, and a
        // full whiteboard blocks opening.
        uploadHandler.removeCallbacksAndMessages(null);

        if (curStep != 0) {
            openFail(false);
            return;
        } else {
            if (WhiteBoardManager.isFull()) {
                openFail(true);
                return;
            }
            // The saved file is looked up by guid in the root directory listing; opening runs
            // through the handler, and fileId is then cleared so start accepts the next file.
            for (FileListItem fileListItem : DocManager.getCurDocList(DocManager.getRootDirGuid())) {
                if (guid.equals(fileListItem.guidFile)) {
                    uploadHandler.post(() -> {
                        long showId = WhiteBoardModel.getInstance().openWb(fileListItem);
                        ShareBeanManager.setShowById(showId);
                        broadcastLayoutContainData();
                        // A negative show id means the whiteboard could not open the file.
                        if (showId < 0) {
                            openFail(false);
                        }
                        getInstance().fileId = 0;
                    });
                    break;
                }
            }
        }
    }

    private void openFail(boolean isFull) {
        if (uploadStateListener != null) {
            uploadStateListener.openFail(isFull);
        }

        cancel(false);
    }

    /**
     * Counters are kept per phase and reset only in cancel(). Example: the first and second
     * failures raise the count to 1 and 2 and each start a new conversion of filePath; the third
     * reaches 3 and cancels without retrying.
     */
    private void uploadOrConvertFail(boolean isUpload) {
        int failTime;
        if (isUpload) {
            failTime = ++uploadFailTime;
        } else {
            failTime = ++convertFailTime;
        }

        if (failTime < 3) {
            fileId = remoteFileConvert.convert(DocManager.getRootDirGuid(), filePath, true, "jpg", 320);
            // If the retry itself cannot start, the listener gets a plain upload failure and the
            // state is reset without a native cancel.
            if (fileId == 0) {
                if (uploadStateListener != null) {
                    uploadStateListener.uploadFail(false, 0);
                }
                cancel();
            }
        } else {
            cancel(false);
        }
    }

    /**
     * Drops the listener and the singleton; it does not call destroy, so the native converter is
     * released only there.
     */
    public static void releaseObj() {
        if (instance != null) {
            instance.uploadStateListener = null;
            instance = null;
        }
    }

    public void setUploadStateListener(UploadStateListener stateListener) {
        this.uploadStateListener = stateListener;
    }

    /**
     * Resets the single pending timeout: normally all queued messages are removed first, but on
     * the first report after start the removal is skipped once so the pending NOTIFY_START_UPLOAD
     * still fires.
     */
    private void sendOvertimeMsg(int msgId) {
        if (startUpload) {
            startUpload = false;
        } else {
            uploadHandler.removeCallbacksAndMessages(null);
        }
        uploadHandler.sendEmptyMessageDelayed(msgId, 30000L);
    }

    private static class UploadHandler extends Handler {

        static final int NOTIFY_UPDATE_OVERTIME = 1;
        static final int NOTIFY_CONVERT_OVERTIME = 2;
        static final int NOTIFY_START_UPLOAD = 3;

        @Override
        public void handleMessage(Message msg) {
            Logger.info(TAG, "UploadHandler msg : " + msg.what);
            // Reads state through the singleton because this nested handler is static and holds no
            // reference to the model.
            UploadFileModel instance = UploadFileModel.getInstance();
            // With no listener the message is dropped, timeouts included.
            if (instance.uploadStateListener == null) {
                return;
            }
            switch (msg.what) {
                // Thirty seconds without an upload report: report failure and cancel the native
                // job too.
                case NOTIFY_UPDATE_OVERTIME:
                    instance.uploadStateListener.uploadFail(false, 0);
                    instance.cancel(true);
                    break;
                case NOTIFY_CONVERT_OVERTIME:
                    instance.uploadStateListener.convertFail(false);
                    instance.cancel(true);
                    break;
                case NOTIFY_START_UPLOAD:
                    // An over-length report for this job arrived within the start delay: clear all
                    // messages and both ids, and report code 5 instead of starting.
                    if (instance.overLengthFileId == instance.fileId) {
                        this.removeCallbacksAndMessages(null);
                        instance.fileId = instance.overLengthFileId = 0;
                        instance.uploadStateListener.uploadFail(false, 5);
                    } else {
                        instance.sendOvertimeMsg(NOTIFY_UPDATE_OVERTIME);
                        instance.broadcastLayoutContainData();
                        // Gives the listener a first progress update, with total -1 and 0
                        // uploaded, before any native report.
                        instance.uploadStateListener.updateUploadInfo(-1, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
