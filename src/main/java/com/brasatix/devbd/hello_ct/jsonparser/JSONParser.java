package com.brasatix.devbd.hello_ct.jsonparser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONParser {

    /**
     * Posts the form-encoded params to url and returns the body of the answer, or null when the
     * answer is not 200.
     */
    public String thePostRequest(String url, String params) throws IOException {
        return post(url, "application/x-www-form-urlencoded; charset=UTF-8", params.getBytes("UTF-8"), null, new byte[0]);
    }

    /**
     * Posts head, then the file's bytes when file is not null, then tail, and returns the body of
     * the answer, or null when the answer is not 200.
     */
    String post(String url, String contentType, byte[] head, File file, byte[] tail) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setFixedLengthStreamingMode(head.length + (file == null ? 0 : file.length()) + tail.length);
            OutputStream out = conn.getOutputStream();
            out.write(head);
            if (file != null) {
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
            }
            out.write(tail);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            copy(in, body);
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
