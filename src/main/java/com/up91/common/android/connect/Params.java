package com.up91.common.android.connect;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters or headers, in the order they were put; values are sent as their text.
 */
public class Params extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public Params() {
    }

    public Params(Map<String, Object> params) {
        super(params);
    }

    /**
     * The parameters as an application/x-www-form-urlencoded string.
     */
    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
