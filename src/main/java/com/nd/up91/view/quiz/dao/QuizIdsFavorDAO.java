/*
 * Posts the chapter's catalog id to the favourite-ids endpoint and turns the returned JSON array
 * of numbers into a list of ids, which a launcher passes on to the quiz screen.
 */
package com.nd.up91.view.quiz.dao;

import com.up91.android.connect.UPServer;
import com.up91.common.android.connect.Params;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** The ids of the questions the user keeps as favourites in one chapter. */
public class QuizIdsFavorDAO implements QuizIdsDAO {
    private static final long serialVersionUID = 1L;
    /**
     * Kept as a field so that it is serialized along with the DAO.
     */
    private final int mCatalogId;

    public QuizIdsFavorDAO(int catalogId) {
        mCatalogId = catalogId;
    }

    @Override
    public List<Integer> loadQuizIds() throws Exception {
        Params params = new Params();
        params.put("catalogId", mCatalogId);
        JSONArray ids = new JSONArray(UPServer.getServer().doPost("/course/%d/favor/quizids", params));
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < ids.length(); i++) {
            // getInt throws on any element that isn't a number, which fails the whole load.
            list.add(ids.getInt(i));
        }
        return list;
    }
}
