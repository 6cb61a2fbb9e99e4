/*
 * Posts to the favourites endpoint with no parameters and lets Gson map the returned JSON array
 * into one entry per chapter, each with its catalog id, title and favourite count.
 */
package com.up91.android.domain;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.up91.android.connect.UPServer;

import java.util.List;

/**
 * How many questions the user keeps as favourites in one chapter of the current course.
 */
public class FavorStatistics {
    /**
     * The JSON key CatalogId fills id, matching the catalogId that QuizIdsFavorDAO sends.
     */
    @SerializedName("CatalogId")
    private int id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Count")
    private int count;

    public static List<FavorStatistics> load() {
        return new Gson().fromJson(UPServer.getServer().doPost("/course/%d/favors", null),
                new TypeToken<List<FavorStatistics>>() {
                }.getType());
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
