/*
 * Renders each page of a board at its own pixel size into an off-screen bitmap and writes it as a
 * JPEG, stopping at the first failure.
 */
package com.drabefen.manager.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Operations on a whiteboard's content; saving writes every page, with its drawing, as a JPEG
 * picture into the gallery folder.
 */
public class WhiteBoardOperation {

    private static final String TAG = "WhiteBoardOperation";

    /** Saves every page; true when all were written. */
    public static boolean saveWBToLocal(WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return false;
        }
        File dir = new File(String.valueOf(FileUtils.SD_DCIM_DIR));
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error(TAG, "cannot create " + dir);
            return false;
        }
        // Characters not allowed in file names become underscores, so a title like a/b:c gives
        // a_b_c.
        String name = whiteBoard.getTitle() == null ? "whiteboard" : whiteBoard.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_");
        // One timestamp serves all pages, so the files from one save share a prefix and end in
        // _1.jpg, _2.jpg and so on.
        long time = System.currentTimeMillis();
        List<WhiteBoard.Page> pages = whiteBoard.getPages();
        for (int i = 0; i < pages.size(); i++) {
            WhiteBoard.Page page = pages.get(i);
            Bitmap bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888);
            // A rectangle of the page's own size makes drawPage use scale 1.
            WhiteBoard.drawPage(new Canvas(bitmap), page, new RectF(0, 0, page.width, page.height));
            File file = new File(dir, name + "_" + time + "_" + (i + 1) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    // Pages written before a failure stay on disk.
                    return false;
                }
            } catch (IOException e) {
                Logger.error(TAG, "save whiteboard failed: " + e.getMessage());
                return false;
            } finally {
                // Frees the pixels after each page, also when returning early.
                bitmap.recycle();
            }
        }
        return true;
    }
}
