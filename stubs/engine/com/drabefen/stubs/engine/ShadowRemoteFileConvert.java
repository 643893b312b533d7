package com.drabefen.stubs.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.drabefen.manager.share.DocManager;
import com.drabefen.nativeapi.adaptor.FileConvertInfo;
import com.drabefen.nativeapi.interfaces.RemoteFileConvert;
import com.drabefen.nativeapi.interfaces.RemoteFileConvertNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Stands in for the native document upload and the convert server behind it (RemoteFileConvert):
 * the file is uploaded at once, a plain-text document (.txt) is converted into page pictures of
 * 30 lines each, saved as the converter does under DocManager's root folder (docs/&lt;guid&gt;/
 * with a "title" file), and reported through RemoteFileConvertNotify on the main looper. A file
 * it cannot read fails the conversion.
 */
@Implements(RemoteFileConvert.class)
public class ShadowRemoteFileConvert {

    private static final int LINES_PER_PAGE = 30;
    private static long nextFileId = 1;

    private RemoteFileConvertNotify notify;

    @Implementation
    protected int setUiCallBack(RemoteFileConvertNotify uiCallBackObj) {
        notify = uiCallBackObj;
        return Engine.newHandle();
    }

    @Implementation
    protected void destroy(int objId) {
        notify = null;
    }

    @Implementation
    protected long convert(String rootGuid, String filePath, boolean toImage, String format, int resolution) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return 0;
        }
        long fileId = nextFileId++;
        String guid = "doc" + fileId;
        Engine.post(() -> {
            if (notify == null) {
                return;
            }
            notify.onFileUploadState(fileId, file.length(), file.length(),
                    FileConvertInfo.UploadState.UPLOAD_STATE_UPLOADING.getValue());
            notify.onFileConvertState(fileId, guid, FileConvertInfo.ConvertState.CONVERT_STATE_CONVERTING.getValue(), 0, 0);
            if (!save(file, new File(DocManager.getRootDir(), guid), format)) {
                notify.onFileConvertState(fileId, guid, FileConvertInfo.ConvertState.CONVERT_STATE_FAILED.getValue(), 0, 0);
                return;
            }
            notify.onFileSaveState(fileId, guid, 0);
        });
        return fileId;
    }

    @Implementation
    protected void cancel(long fileId) {
    }

    /** Sets the document's lines on pages (one picture each) in dir; false if it cannot. */
    private static boolean save(File file, File dir, String format) {
        if (!file.getName().toLowerCase().endsWith(".txt")) {
            return false;
        }
        try {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            dir.mkdirs();
            Files.write(new File(dir, "title").toPath(), file.getName().getBytes(StandardCharsets.UTF_8));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(24);
            int pages = Math.max(1, (lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
            for (int p = 0; p < pages; p++) {
                Bitmap page = Bitmap.createBitmap(640, 905, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(page);
                canvas.drawColor(Color.WHITE);
                for (int i = 0; i < LINES_PER_PAGE && p * LINES_PER_PAGE + i < lines.size(); i++) {
                    canvas.drawText(lines.get(p * LINES_PER_PAGE + i), 40, 60 + i * 28, paint);
                }
                try (OutputStream out = new FileOutputStream(new File(dir, String.format("page%03d.%s", p + 1, format)))) {
                    page.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
