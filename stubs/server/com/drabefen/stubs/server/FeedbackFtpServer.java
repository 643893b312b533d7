package com.drabefen.stubs.server;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.util.Collections;

/**
 * Stands in for the feedback FTP server: Apache FtpServer on 127.0.0.1 with the one account that the app's
 * settings name (values/rooms.xml), keeping uploads under target/ftp.
 */
public final class FeedbackFtpServer {

    public static final int PORT = 2121;
    public static final File HOME = new File("target/ftp");

    private static FtpServer server;

    private FeedbackFtpServer() {
    }

    /** Starts the server; a second call while it runs does nothing. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        HOME.mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(PORT);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("feedback");
        user.setPassword("feedback");
        user.setHomeDirectory(HOME.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        try {
            factory.getUserManager().save(user);
            server = factory.createServer();
            server.start();
        } catch (FtpException e) {
            throw new IllegalStateException("cannot start the FTP server on 127.0.0.1:" + PORT, e);
        }
    }
}
