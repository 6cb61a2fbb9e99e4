/*
 * Loads one page of the user's messages and marks a message read on the server. getMsgs posts the
 * page index and size, reads TotalCount and the Items array from the reply, and lets Gson turn the
 * items into Msg objects. The open flag has no serialized name, so Gson fills it only from a key
 * named open; otherwise it stays false until setOpen changes it.
 */
package com.up91.android.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.up91.android.connect.UPServer;
import com.up91.common.android.connect.Params;
import com.up91.common.android.view.adapter.Page;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A message to the user, read page by page.
 */
public class Msg implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("Id")
    private int id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Content")
    private String content;
    @SerializedName("CreateTime")
    private String createTime;
    @SerializedName("HasRead")
    private boolean hasRead;
    private boolean open;

    public static Page<Msg> getMsgs(int pageIndex, int pageSize) throws JSONException {
        Params params = new Params();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        JSONObject jObj = new JSONObject(UPServer.getServer().doPost("/user/msgs", params));
        // Items is turned back into a string for Gson; a missing Items or TotalCount key throws
        // JSONException.
        Msg[] items = new Gson().fromJson(jObj.getJSONArray("Items").toString(), Msg[].class);
        // The total is the server's TotalCount across all pages, not the size of this page.
        return new Page<Msg>(Arrays.asList(items), jObj.getInt("TotalCount"));
    }

    public static boolean readMsg(int msgId) throws JSONException {
        Params params = new Params();
        params.put("msgId", msgId);
        // Returns the server's Result flag without touching any local hasRead, which callers
        // update through setHasRead.
        return new JSONObject(UPServer.getServer().doPost("/user/msg/read", params)).getBoolean("Result");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
