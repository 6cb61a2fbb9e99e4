/*
 * doRequest runs execute and then checkResponse, and Response carries the status and body between
 * the two steps. That split lets a subclass inspect or resend a response before it is checked.
 * Parameters travel in the query string for GET and as a form body for POST.
 */
package com.up91.common.android.connect;

import com.up91.common.android.exception.BizException;
import com.up91.common.android.exception.OperationFailException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends a request over HttpURLConnection and returns the response body. A status of 400 or more
 * becomes a BizException with the server's Code and Message; a failed connection an
 * OperationFailException.
 */
public class UpHttpClientHelper {
    /**
     * Used as both the connect and the read timeout, in milliseconds.
     */
    private int mConnTimeout = 10 * 1000;

    public void setDefaultConnTimeout(int timeout) {
        mConnTimeout = timeout;
    }

    public String doRequest(Verb verb, String url, Params params) {
        return doRequest(verb, url, params, null);
    }

    public String doRequest(Verb verb, String url, Params params, Params headerParams) {
        Response response = execute(verb, url, params, headerParams);
        return checkResponse(response);
    }

    protected String checkResponse(Response response) {
        // With status 404 and body {"Code":"X"}, this throws a BizException with code "X" and the
        // default status message, because Message is missing. A body that is not JSON leaves the
        // code null.
        if (response.code >= 400) {
            String code = null;
            String msg = "请求失败(" + response.code + ")";
            try {
                JSONObject jObj = new JSONObject(response.body);
                code = jObj.optString("Code", null);
                msg = jObj.optString("Message", msg);
            } catch (Exception e) {
                // the body is not JSON: keep the status message
            }
            throw new BizException(code, msg);
        }
        return response.body;
    }

    protected Response execute(Verb verb, String url, Params params, Params headerParams) {
        // Null params give an empty query, so a GET gets no "?" and a POST sends an empty body.
        String query = params == null ? "" : params.encode();
        HttpURLConnection conn = null;
        try {
            String target = verb == Verb.GET && query.length() > 0 ? url + "?" + query : url;
            conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(mConnTimeout);
            conn.setReadTimeout(mConnTimeout);
            // The Verb constant's name is sent as the HTTP method, so constant names must be valid
            // methods.
            conn.setRequestMethod(verb.name());
            conn.setRequestProperty("Accept", "application/json");
            // Caller headers are set after Accept and so can replace it, while the POST
            // Content-Type set below replaces any caller value.
            if (headerParams != null) {
                for (Map.Entry<String, Object> entry : headerParams.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            if (verb == Verb.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // For error statuses the body comes from the error stream, which can be null; read
            // then returns "".
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new Response(code, read(in));
        } catch (IOException e) {
            // Any IOException becomes this failure, including a timeout or a malformed URL.
            throw new OperationFailException("网络连接失败，请检查网络");
        } finally {
            if (conn != null) {
                // Runs on success and failure alike, so no connection is left open.
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        int n;
        // read returns -1 at the end of the stream, which ends the loop. The bytes are decoded as
        // UTF-8 whatever charset the response declares.
        while ((n = in.read(bytes)) > 0) {
            buf.write(bytes, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    protected static class Response {
        public final int code;
        public final String body;

        public Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }
}
