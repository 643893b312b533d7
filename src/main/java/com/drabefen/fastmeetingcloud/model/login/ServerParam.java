/*
 * Holds one meeting server's address and its port, the port kept as a string.
 */
package com.drabefen.fastmeetingcloud.model.login;

/**
 * 一个会议服务器：地址和端口。
 */
public class ServerParam {
    public String serverAddress;
    public String serverPort;

    public ServerParam(String serverAddress, String serverPort) {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
    }
}
