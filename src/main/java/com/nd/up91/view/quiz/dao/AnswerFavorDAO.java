package com.nd.up91.view.quiz.dao;

import android.text.TextUtils;

import com.up91.android.connect.UPServer;
import com.up91.common.android.connect.Params;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The questions of a favourites quiz with their answers, and whether each stays a favourite.
 */
public class AnswerFavorDAO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Each question as {Id, Body, Options, Answer, Favored}. */
    public JSONArray loadQuizzes(List<Integer> quizIds) throws Exception {
        Params params = new Params();
        params.put("ids", TextUtils.join(",", quizIds));
        return new JSONArray(UPServer.getServer().doPost("/course/%d/quizzes", params));
    }

    public boolean setFavor(int quizId, boolean favor) throws Exception {
        Params params = new Params();
        params.put("quizId", quizId);
        params.put("favor", favor);
        return new JSONObject(UPServer.getServer().doPost("/course/%d/favor", params)).getBoolean("Result");
    }
}
