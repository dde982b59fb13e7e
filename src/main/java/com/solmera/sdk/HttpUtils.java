/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as a string. The params
 * are always URL-encoded into a key=value&... string: for GET it is appended to the URL as a
 * query, and for POST it is written as the body. When reqBody is given, the params are also added
 * as request headers, and for POST reqBody replaces the encoded string as the body. get is a
 * shorthand for send with GET and no body.
 */
package com.solmera.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpUtils {
    // 发送GET请求
    public static String get(String urlString, Map<String, String> params) throws IOException {
        return send(urlString, "GET", params, null);
    }

    /**
     * params must be non-null; an empty map yields an empty string.
     */
    public static String send(String urlString, String method, Map<String, String> params, String reqBody) throws IOException {
        StringBuffer body = new StringBuffer();
        boolean first = true;
        Set<Map.Entry<String, String>> entries = params.entrySet();

        for (Map.Entry<String, String> entry : entries) {
            if (first) first = false;
            else        body.append("&");

            body.append(entry.getKey());
            body.append("=");
            // Only values are encoded and keys go in as they are; for example {q: "a b", n: "1"}
            // gives q=a+b&n=1, in the map's iteration order.
            body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        boolean isGet = method.equalsIgnoreCase("GET");
        boolean isPost = method.equalsIgnoreCase("POST");

        // '?' is added even when params is empty, so the URL then ends with a bare '?'.
        if (isGet) urlString = urlString + "?" + body;

        URL url = new URL(urlString);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod(method.toUpperCase());
        conn.setDoInput(true);
        // Output is enabled only for POST, so other methods such as PUT send no body even when
        // reqBody is set.
        conn.setDoOutput(isPost);
        conn.setUseCaches(false);
        // Connect and read each time out after 10 seconds, given in milliseconds.
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        if (reqBody != null) {
            for (Map.Entry<String, String> entry : entries) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }


        if (isPost) {
            OutputStream outputStream = conn.getOutputStream();
            // getBytes uses the platform default charset.
            outputStream.write((reqBody != null ? reqBody : body.toString()).getBytes());
            outputStream.flush();
            outputStream.close();
        }
        String response = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // For error status codes such as 404, getInputStream throws IOException, which
            // propagates to the caller after the finally block disconnects.
            InputStream inputStream = conn.getInputStream();
            if (inputStream != null) {
                byte[] buffer = new byte[512];
                for (int count; (count = inputStream.read(buffer, 0, buffer.length)) != -1; ) {
                    bos.write(buffer, 0, count);
                }
                inputStream.close();
                bos.flush();
                byte[] buf = bos.toByteArray();
                // Decoded with the platform default charset; response stays null only when no
                // stream was returned.
                response = new String(buf, 0, buf.length);
            }
        } finally {
            conn.disconnect();
        }

        return response;
    }


    /**
     * Appends the URL parts, response code and message, content details, timeouts and request
     * properties to resultData, one per line; calling getResponseCode sends the request if it has
     * not been sent yet.
     */
    private static String dumpURLConnect(String resultData, HttpURLConnection uc) throws IOException {
        resultData += "\n DefaultPort : " + uc.getURL().getDefaultPort();
        resultData += "\n Path : " + uc.getURL().getPath();
        resultData += "\n File : " + uc.getURL().getFile();
        resultData += "\n Host : " + uc.getURL().getHost();
        resultData += "\n Port : " + uc.getURL().getPort();
        resultData += "\n Protocol : " + uc.getURL().getProtocol();
        resultData += "\n Query : " + uc.getURL().getQuery();
        resultData += "\n Ref : " + uc.getURL().getRef();
        resultData += "\n UserInfo : " + uc.getURL().getUserInfo();
        resultData += "\n ContentEncoding : " + uc.getContentEncoding();
        resultData += "\n ResponseCode : " + uc.getResponseCode();
        resultData += "\n ResponseMessage : " + uc.getResponseMessage();
        resultData += "\n ContentType : " + uc.getContentType();
        resultData += "\n RequestMethod : " + uc.getRequestMethod();
        resultData += "\n ConnectTimeout : " + uc.getConnectTimeout();
        resultData += "\n ReadTimeout : " + uc.getReadTimeout();
        resultData += "\n RequestProperties : " + uc.getRequestProperties().toString();
        return resultData;
    }
}
