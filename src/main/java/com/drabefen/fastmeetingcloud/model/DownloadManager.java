/*
 * Downloads an install package from a URL into a given file and reports through
 * DownloadAPKCallback. downloadAPK queues the request on one shared OkHttp client, and writeFile
 * streams the response to disk, checking isCanceled between chunks and sending progress
 * percentages. A download ends in onDownloadFail, in onDownloadSuccess, or, when canceled, in
 * neither.
 */
package com.drabefen.fastmeetingcloud.model;

import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;
import com.drabefen.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本安装包到指定文件，进度和结果交给 DownloadAPKCallback
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    private static final OkHttpClient client = new OkHttpClient();

    private DownloadManager() {
    }

    public static void downloadAPK(String url, File saveFile, DownloadAPKCallback callback) {
        Logger.info(TAG, "downloadAPK " + url);
        Request request;
        try {
            // Builder.url throws IllegalArgumentException on a malformed URL, so the failure is
            // reported at once on the caller's thread, before onDownloadStart.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "bad url", e);
            callback.onDownloadFail();
            return;
        }
        callback.onDownloadStart();
        // enqueue returns at once, and the later callbacks come from OkHttp's worker threads.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "download fail", e);
                callback.onDownloadFail();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body counts as a failure, and
                    // try-with-resources closes the body on every path.
                    if (!response.isSuccessful() || body == null) {
                        callback.onDownloadFail();
                        return;
                    }
                    // A false result means the user canceled, so neither success nor fail is
                    // reported.
                    if (writeFile(body, saveFile, callback)) {
                        callback.onDownloadSuccess(saveFile);
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "write apk fail", e);
                    // A read or write error leaves a partial file, so it is removed first.
                    saveFile.delete();
                    callback.onDownloadFail();
                }
            }
        });
    }

    /**
     * @return false 表示用户已取消，文件已删除
     */
    private static boolean writeFile(ResponseBody body, File saveFile, DownloadAPKCallback callback) throws IOException {
        // contentLength is -1 when the length is unknown, and then no progress is sent.
        long total = body.contentLength();
        long written = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(saveFile)) {
            int len;
            while ((len = in.read(buffer)) != -1) {
                if (callback.isCanceled()) {
                    Logger.info(TAG, "download canceled");
                    // The stream is closed before the partial file is deleted.
                    out.close();
                    saveFile.delete();
                    return false;
                }
                out.write(buffer, 0, len);
                written += len;
                if (total > 0) {
                    // A percent is sent only when it changes: with total 20000, reads of 8192 give
                    // 40, then 81, then 100.
                    int percent = (int) (written * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        callback.onDownloadProgress(percent);
                    }
                }
            }
        }
        return true;
    }
}
