package com.up91.android.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.UPServer;
import com.up91.common.android.connect.Params;

import java.io.Serializable;
import java.util.List;

/**
 * A chapter of the current course's question bank, with its number of questions.
 */
public class Catalog implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Which questions the catalogs count. */
    public enum CatalogScope {
        NEW
    }

    public static CatalogScope sCurrScope = CatalogScope.NEW;

    @SerializedName("Id")
    private int id;
    @SerializedName("Title")
    private String title;
    @SerializedName("QuizCount")
    private int quizCount;
    @SerializedName("HasChild")
    private boolean hasChild;

    /** The chapters under catalogId (0 for the top level) in the current bank type. */
    public static List<Catalog> load(int catalogId) {
        Params params = new Params();
        params.put("catalogId", catalogId);
        ModuleType.BankType bankType = ModuleType.getCurBankType();
        params.put("bankType", bankType == null ? 0 : bankType.getCode());
        params.put("scope", sCurrScope);
        String json = UPServer.getServer().doPost("/course/%d/catalogs", params);
        return new Gson().fromJson(json, new TypeToken<List<Catalog>>() {
        }.getType());
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getQuizCount() {
        return quizCount;
    }

    public boolean hasChild() {
        return hasChild;
    }
}
