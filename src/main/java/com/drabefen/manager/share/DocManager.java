package com.drabefen.manager.share;

import com.drabefen.manager.util.SDUtils;
import com.drabefen.nativeapi.adaptor.FileListItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The meeting's converted documents. The converter saves each document under the root folder,
 * in a folder named by its guid holding one picture per page (named so they sort in page order)
 * and, optionally, a file "title" with the document's name.
 */
public class DocManager {

    /** Guid of the root folder of the document list. */
    public static final String ROOT_DIR_GUID = "root";
    private static final String TITLE_FILE = "title";

    public static String getRootDirGuid() {
        return ROOT_DIR_GUID;
    }

    /** Folder holding the documents. */
    public static File getRootDir() {
        return new File(String.valueOf(SDUtils.getCacheDir()), "docs");
    }

    /** The documents in a folder; only the root folder holds documents. */
    public static List<FileListItem> getCurDocList(String dirGuid) {
        List<FileListItem> items = new ArrayList<>();
        // Any other guid, null included, gives an empty list.
        if (!ROOT_DIR_GUID.equals(dirGuid)) {
            return items;
        }
        // listFiles answers null when the folder is missing or cannot be read; both count as no
        // documents.
        File[] dirs = getRootDir().listFiles(File::isDirectory);
        if (dirs == null) {
            return items;
        }
        // listFiles promises no order, so sorting keeps the list the same from call to call.
        Arrays.sort(dirs);
        for (File dir : dirs) {
            FileListItem item = new FileListItem();
            item.guidFile = dir.getName();
            items.add(item);
        }
        return items;
    }

    /** The document with this guid, or null. */
    public static FileListItem getFileListItem(String guid) {
        // A null guid matches no document.
        for (FileListItem item : getCurDocList(ROOT_DIR_GUID)) {
            if (item.guidFile.equals(guid)) {
                return item;
            }
        }
        return null;
    }

    /** The page pictures of a document, in page order. */
    static List<File> getPageFiles(String guid) {
        List<File> pages = new ArrayList<>();
        if (guid == null) {
            return pages;
        }
        File[] files = new File(getRootDir(), guid).listFiles(
                file -> file.isFile() && !TITLE_FILE.equals(file.getName()));
        if (files != null) {
            Arrays.sort(files);
            pages.addAll(Arrays.asList(files));
        }
        return pages;
    }

    /** The document's name, or its guid when it has none. */
    static String getTitle(String guid) {
        File title = new File(new File(getRootDir(), guid), TITLE_FILE);
        if (title.isFile()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(title), "UTF-8"))) {
                String line = reader.readLine();
                // Only the first line counts, trimmed; a blank title or a read error falls back to
                // the guid.
                return line == null || line.trim().isEmpty() ? guid : line.trim();
            } catch (IOException e) {
                return guid;
            }
        }
        return guid;
    }
}
