/*
 * Fetches question ids in the background. If the fragment is still attached and at least one id
 * came back, it saves the optional recent record and starts QuizActivity for a result. The ids,
 * policy and answer DAO travel to the screen as intent extras, which is why each of them is
 * Serializable. The recent record is read only when the load finishes, so setRecentRecord takes
 * effect whenever it is called before then.
 */
package com.nd.up91.view.quiz.launcher;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.nd.up91.model.recent.RecentRecord;
import com.nd.up91.view.quiz.QuizActivity;
import com.nd.up91.view.quiz.QuizPresentationPolicy;
import com.nd.up91.view.quiz.dao.AnswerFavorDAO;
import com.nd.up91.view.quiz.dao.QuizIdsDAO;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.helper.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a quiz's question ids through its DAO, keeps the recent record, and opens the quiz screen
 * for a result to the fragment that started it.
 */
public class QuizLauncher {
    /**
     * The fragment receives this request code in its result together with EXTRA_FAVOR_REFRESH,
     * which QuizActivity.finish sets.
     */
    public static final int REQUEST_QUIZ = 1;
    private final QuizIdsDAO mQuizIdsDAO;
    private final AnswerFavorDAO mAnswerDAO;
    private final QuizPresentationPolicy mPolicy;
    private RecentRecord mRecentRecord;

    public QuizLauncher(QuizIdsDAO quizIdsDAO, AnswerFavorDAO answerDAO, QuizPresentationPolicy policy) {
        mQuizIdsDAO = quizIdsDAO;
        mAnswerDAO = answerDAO;
        mPolicy = policy;
    }

    public void setRecentRecord(RecentRecord recentRecord) {
        mRecentRecord = recentRecord;
    }

    public void start(final Fragment fragment) {
        // The host activity must implement ILoading; otherwise this cast throws.
        new SimpleAsyncTask<Void, Void, List<Integer>>((ILoading) fragment.getActivity(), true) {
            @Override
            protected List<Integer> onLoad(Void... params) throws Exception {
                return mQuizIdsDAO.loadQuizIds();
            }

            @Override
            protected void onUI(List<Integer> ids) {
                // The fragment may have been detached while the ids loaded, and getActivity would
                // then no longer give a usable context.
                if (!fragment.isAdded()) {
                    return;
                }
                // With no ids, the user gets a toast and no quiz screen opens.
                if (ids == null || ids.isEmpty()) {
                    ToastHelper.toast(fragment.getActivity(), "暂无试题");
                    return;
                }
                if (mRecentRecord != null) {
                    mRecentRecord.save(fragment.getActivity());
                }
                Intent intent = new Intent(fragment.getActivity(), QuizActivity.class);
                // The list is copied into an ArrayList because putExtra needs a Serializable type,
                // and the List interface isn't one.
                intent.putExtra(QuizActivity.EXTRA_QUIZ_IDS, new ArrayList<Integer>(ids));
                intent.putExtra(QuizActivity.EXTRA_POLICY, mPolicy);
                intent.putExtra(QuizActivity.EXTRA_ANSWER_DAO, mAnswerDAO);
                // The request is made on the fragment, not on the activity, so the quiz result
                // comes back to this fragment.
                fragment.startActivityForResult(intent, REQUEST_QUIZ);
            }
        }.execute();
    }
}
