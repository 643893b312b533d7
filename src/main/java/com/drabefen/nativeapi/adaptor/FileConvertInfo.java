package com.drabefen.nativeapi.adaptor;

/**
 * State codes of a document upload and its conversion on the remote file server, as reported
 * through RemoteFileConvertNotify.
 */
public class FileConvertInfo {

    /**
     * Upload states; 5 is reported when the file is over the allowed length.
     */
    public enum UploadState {
        UPLOAD_STATE_UNKNOWN(0),
        UPLOAD_STATE_UPLOADING(1);

        private final int value;

        UploadState(int value) {
            this.value = value;
        }

        /**
         * The code the native side reports; match reported codes against this, not ordinal().
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Conversion states; a finished conversion is reported through onFileSaveState instead.
     */
    public enum ConvertState {
        /**
         * Codes run 0 to 3 in declaration order; a new constant needs its own explicit code.
         */
        CONVERT_STATE_WAITNG(0),
        CONVERT_STATE_CONVERTING(1),
        CONVERT_STATE_FAILED(2),
        CONVERT_STATE_CANCELED(3);

        private final int value;

        ConvertState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
