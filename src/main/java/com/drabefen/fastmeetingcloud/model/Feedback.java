/*
 * Builds and uploads a feedback package in three steps that must run in order on one instance.
 * createFeedbackXML writes the user's text and device details to an XML file in a cache folder.
 * zipLogFile packs that XML and the log files into a timestamped zip. uploadFTP sends the zip to
 * the FTP server named in string resources and posts start, progress and result messages to the
 * given Handler. The steps share only the xmlFile and zipFile fields, and each step blocks the
 * calling thread.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Xml;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 意见反馈：写反馈 XML，与日志一起打成 zip，通过 FTP 上传。
 * FTP 地址、端口、账号和目录取自应用设置（feedback_ftp_* 字符串资源）。
 * 上传进度发给界面 Handler：101 开始、104 进度（arg1 百分比）、103 成功、102 失败。
 */
public class Feedback {

    private static final String TAG = "Feedback";

    public static final int MSG_UPLOAD_START = 101;
    public static final int MSG_UPLOAD_FAIL = 102;
    public static final int MSG_UPLOAD_SUCCESS = 103;
    public static final int MSG_UPLOAD_PROGRESS = 104;

    private static final String XML_NAME = "feedback.xml";

    private Context context;
    private File workDir;
    private File xmlFile;
    private File zipFile;

    public Feedback(Context context) {
        // The application context is kept when there is one, so the object does not hold on to the
        // caller's context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        workDir = new File(this.context.getCacheDir(), "feedback");
    }

    /**
     * 写反馈内容和设备信息
     *
     * @param localUser 会议内反馈时的本地用户，会议外为 null
     */
    public void createFeedbackXML(String content, String phone, String title, RoomUserInfo localUser) throws IOException {
        // A missing work folder is created, and an IOException is thrown if it cannot be made.
        if (!workDir.exists() && !workDir.mkdirs()) {
            throw new IOException("can not create " + workDir);
        }
        xmlFile = new File(workDir, XML_NAME);
        try (OutputStream out = new FileOutputStream(xmlFile)) {
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(out, "utf-8");
            serializer.startDocument("utf-8", true);
            serializer.startTag(null, "feedback");
            writeTag(serializer, "title", title);
            writeTag(serializer, "content", content);
            writeTag(serializer, "phone", phone);
            writeTag(serializer, "appVersion", AppUtils.getAppVersionName());
            writeTag(serializer, "device", Build.MANUFACTURER + " " + Build.MODEL);
            writeTag(serializer, "osVersion", Build.VERSION.RELEASE);
            writeTag(serializer, "time",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            // User details are added only for feedback sent from inside a meeting.
            if (localUser != null) {
                writeTag(serializer, "userId", String.valueOf(localUser.userId));
                writeTag(serializer, "userName", localUser.userName);
                writeTag(serializer, "nickName", localUser.nickName);
            }
            serializer.endTag(null, "feedback");
            serializer.endDocument();
        }
    }

    private void writeTag(XmlSerializer serializer, String name, String value) throws IOException {
        serializer.startTag(null, name);
        // A null value is written as an empty element, so each tag is present even when the field
        // was not filled in.
        serializer.text(value == null ? "" : value);
        serializer.endTag(null, name);
    }

    /**
     * 把反馈 XML 和日志目录下的文件打成 zip
     */
    public void zipLogFile() throws IOException {
        // Non-alphanumeric characters are stripped from the model, so "SM-G960F" becomes "SMG960F"
        // in a name like feedback_yyyyMMddHHmmss_SMG960F.zip.
        String name = "feedback_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + "_" + Build.MODEL.replaceAll("[^A-Za-z0-9]", "") + ".zip";
        zipFile = new File(workDir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // The XML is optional here, so a zip built without createFeedbackXML holds only the
            // logs, or nothing at all.
            if (xmlFile != null && xmlFile.exists()) {
                addToZip(zip, xmlFile, XML_NAME);
            }
            // listFiles gives null when the log folder is missing; subfolders are skipped, and
            // files go under log/ in the zip.
            File[] logs = getLogDir().listFiles();
            if (logs != null) {
                for (File log : logs) {
                    if (log.isFile()) {
                        addToZip(zip, log, "log/" + log.getName());
                    }
                }
            }
        }
    }

    private File getLogDir() {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files folder is used instead.
        File dir = context.getExternalFilesDir("log");
        return dir != null ? dir : new File(context.getFilesDir(), "log");
    }

    private void addToZip(ZipOutputStream zip, File file, String entryName) throws IOException {
        zip.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                zip.write(buffer, 0, len);
            }
        }
        zip.closeEntry();
    }

    /**
     * 上传 zip，结果通过 handler 通知界面
     */
    public void uploadFTP(Handler handler) {
        // The start message goes out before any check, so the UI sees it even when the upload
        // fails at once.
        handler.sendEmptyMessage(MSG_UPLOAD_START);
        FTPClient ftpClient = new FTPClient();
        boolean success = false;
        try {
            // zipLogFile must have run first, since it sets zipFile.
            if (zipFile == null || !zipFile.exists()) {
                throw new IOException("no feedback file");
            }
            ftpClient.setConnectTimeout(15 * 1000);
            ftpClient.connect(context.getString(R.string.feedback_ftp_host),
                    Integer.parseInt(context.getString(R.string.feedback_ftp_port)));
            // connect does not fail on a refusing server, so its reply code is checked.
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
                throw new IOException("ftp refused: " + ftpClient.getReplyCode());
            }
            if (!ftpClient.login(context.getString(R.string.feedback_ftp_user),
                    context.getString(R.string.feedback_ftp_password))) {
                throw new IOException("ftp login fail");
            }
            // Passive mode lets the client open the data connection, and binary type keeps the
            // zip's bytes unchanged.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            String dir = context.getString(R.string.feedback_ftp_dir);
            // When the folder cannot be entered, one attempt is made to create it and enter it.
            if (!ftpClient.changeWorkingDirectory(dir)) {
                ftpClient.makeDirectory(dir);
                ftpClient.changeWorkingDirectory(dir);
            }
            // success is set before logout, so a failing logout is only logged and the upload
            // still counts.
            success = storeFile(ftpClient, handler);
            ftpClient.logout();
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "upload feedback fail", e);
        } finally {
            // The connection is dropped on every path, and a disconnect error is only logged.
            try {
                if (ftpClient.isConnected()) {
                    ftpClient.disconnect();
                }
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }
        // The zip is deleted only after a successful upload, so after a failure zipFile is still
        // there for another uploadFTP.
        if (success) {
            zipFile.delete();
        }
        handler.sendEmptyMessage(success ? MSG_UPLOAD_SUCCESS : MSG_UPLOAD_FAIL);
    }

    private boolean storeFile(FTPClient ftpClient, Handler handler) throws IOException {
        long total = zipFile.length();
        long sent = 0;
        int lastPercent = -1;
        try (InputStream in = new FileInputStream(zipFile)) {
            // storeFileStream returns null when the server will not accept the file.
            OutputStream out = ftpClient.storeFileStream(zipFile.getName());
            if (out == null) {
                return false;
            }
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    sent += len;
                    // An empty-length file counts as 100; otherwise a 16384-byte zip read in
                    // 8192-byte chunks sends 50 then 100.
                    int percent = total > 0 ? (int) (sent * 100 / total) : 100;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.obtainMessage(MSG_UPLOAD_PROGRESS, percent, 0).sendToTarget();
                    }
                }
            } finally {
                // The data stream must be closed before completePendingCommand, which waits for
                // the server's final reply to the transfer.
                out.close();
            }
        }
        return ftpClient.completePendingCommand();
    }
}
