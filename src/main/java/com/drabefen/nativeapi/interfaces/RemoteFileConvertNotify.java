package com.drabefen.nativeapi.interfaces;

/**
 * Progress of a RemoteFileConvert job; states are the FileConvertInfo codes.
 */
public interface RemoteFileConvertNotify {

    /**
     * Progress is uploadedSize over totalSize, e.g. 256 of 1024 gives 25%.
     */
    void onFileUploadState(long fileId, long totalSize, long uploadedSize, int state);

    void onFileConvertState(long fileId, String guid, int state, int rank, long usedTime);

    /**
     * The converted document is saved in the document list.
     */
    void onFileSaveState(long fileId, String guid, long curStep);
}
