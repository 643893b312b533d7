package com.drabefen.nativeapi.adaptor;

/**
 * One document in the meeting's shared document list.
 */
public class FileListItem {
    /**
     * Guid of the document on the file server.
     */
    public String guidFile;
}
