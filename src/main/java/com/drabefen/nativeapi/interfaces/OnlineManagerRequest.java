/*
 * Sends one HTTP GET or POST on a new background thread and reports the outcome to native code
 * through onRequestCompleted. getConnection builds the configured connection. The thread then
 * sends the body or connects, reads only the first line of a 200 response, closes the streams and
 * reports the status, that line and its length. A malformed URL is reported as -1 and any other
 * I/O failure as -2.
 */
package com.drabefen.nativeapi.interfaces;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class OnlineManagerRequest {

    public void onlineRequest(boolean isPost, String url, String params) {
        // Each call starts its own thread, so the callback runs on that worker thread and separate
        // requests complete in no fixed order.
        new Thread(() -> {
            HttpURLConnection conn = null;
            OutputStream os = null;
            InputStream is = null;
            int responseCode;
            BufferedReader br = null;
            String response = "";
            int responseLength = 0;
            try {
                conn = getConnection(isPost, url, params);

                // A POST with null or empty params writes no body. The request is then sent when
                // getResponseCode runs.
                if (isPost) {
                    if (params != null && params.length() > 0) {
                        os = conn.getOutputStream();
                        // getBytes uses the platform default charset, while the GET path
                        // URL-encodes params as UTF-8.
                        os.write(params.getBytes());
                    }
                } else {
                    conn.connect();
                }

                responseCode = conn.getResponseCode();
                // Other status codes are still reported but with an empty response: a 404, for
                // example, gives (404, "", 0).
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                    br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                    // Only the first line is kept, and the reported length counts its characters,
                    // not bytes.
                    response = br.readLine();
                    if (response == null) {
                        response = "";
                    }
                    responseLength = response.length();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                responseCode = -1;
                response = "";
                responseLength = 0;
            } catch (IOException e) {
                e.printStackTrace();
                responseCode = -2;
                response = "";
                responseLength = 0;
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached after a success and after either caught exception, with response and length
            // already reset in the failure cases.
            onRequestCompleted(responseCode, response, responseLength);
        }).start();
    }

    private HttpURLConnection getConnection(boolean isPost, String url, String params) throws IOException {
        HttpURLConnection connection;
        URL restServiceURL = null;

        if(isPost) {
            restServiceURL = new URL(url);
            connection = (HttpURLConnection) restServiceURL.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Needed before getOutputStream can be used for the POST body.
            connection.setDoOutput(true);
        }else {
            // The GET form appends "&param=", so url is expected to already contain a query
            // string; a null params appends nothing, as a POST with null params sends no body.
            if (params != null) {
                url += "&param=" + URLEncoder.encode(params, "UTF-8");
            }
            restServiceURL = new URL(url);
            connection = (HttpURLConnection) restServiceURL.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-Type", "plain/text; charset=UTF-8");
        }

        connection.setRequestProperty("accept", "*/*");

        // Connecting is allowed 15 s and each read 20 s. A timeout throws an IOException and is
        // reported as -2.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);
        return connection;
    }

    /**
     * Implemented natively and called from the worker thread, never from the caller of
     * onlineRequest.
     */
    public native void onRequestCompleted(int code, String response, int length);

}
