/*
 * Shows a quiz screen that gets its question ids, presentation policy and answer DAO from the
 * launching intent, loads the questions in the background and shows the first one. Each call to
 * show rebuilds the option radio buttons from that question's JSON. In READING mode the options
 * are disabled and the answer is shown; in PRACTICE the first option picked is graded against the
 * Answer letter and the options are then locked. Next moves through mIndex and finishes after the
 * last question. When opened from favourites, the header's right text flips the question's Favored
 * flag through the DAO, and finish reports whether any flip succeeded.
 */
package com.nd.up91.view.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.view.quiz.dao.AnswerFavorDAO;
import com.nd.up91.view.widget.CustomHeaderFragment;
import com.nd.up91.view.widget.DefaultHeaderViewFactory;
import com.up91.common.android.async.SimpleAsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Shows a quiz's questions in turn: READING with the answer, PRACTICE letting the user answer and
 * saying whether it is right. Opened from favourites, the header's right text drops the question
 * from them or keeps it again; the result says whether the favourites changed.
 */
public class QuizActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    public static final String EXTRA_QUIZ_IDS = "quiz_ids";
    public static final String EXTRA_POLICY = "quiz_policy";
    public static final String EXTRA_ANSWER_DAO = "answer_dao";
    public static final String EXTRA_FAVOR_REFRESH = "favor_catalog_refresh";
    /**
     * Maps option position to letter: option i is shown as LETTERS.charAt(i) and graded the same
     * way, so a question can carry up to eight options.
     */
    private static final String LETTERS = "ABCDEFGH";

    private QuizPresentationPolicy mPolicy;
    private AnswerFavorDAO mAnswerDAO;
    private JSONArray mQuizzes;
    /**
     * Position of the shown question in mQuizzes; only show changes it, and current, grading and
     * favouring all read it.
     */
    private int mIndex;
    /**
     * Becomes true after any successful favour change and never goes back, even if the user flips
     * the same question back again; finish sends it as EXTRA_FAVOR_REFRESH.
     */
    private boolean mFavorChanged;

    private CustomHeaderFragment mFgHeader;
    private TextView mTvBody;
    private RadioGroup mRgOptions;
    private TextView mTvAnswer;
    private View mBtnNext;
    /**
     * Stays null unless the entry is Favor, so showFavor does nothing and onClick never matches it
     * for other entries.
     */
    private TextView mTvFavor;

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        // Both the policy and the DAO arrive serialized in the intent, and initViews needs mPolicy
        // to be set before it runs.
        mPolicy = (QuizPresentationPolicy) getIntent().getSerializableExtra(EXTRA_POLICY);
        mAnswerDAO = (AnswerFavorDAO) getIntent().getSerializableExtra(EXTRA_ANSWER_DAO);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.quiz);
    }

    @Override
    protected void initViews() {
        mFgHeader = (CustomHeaderFragment) getFgMan().findFragmentById(R.id.header);
        mFgHeader.setCenterText(mPolicy.getMode() == QuizMode.READING ? "背题模式" : "做题模式");
        if (mPolicy.getEntry() == QuizEntry.Favor) {
            mFgHeader.setRightView(new DefaultHeaderViewFactory(getLayoutInflater()).getRView());
            mTvFavor = (TextView) mFgHeader.getRightView().findViewById(R.id.tv_header_right);
            mTvFavor.setOnClickListener(this);
        }
        mTvBody = (TextView) findViewById(R.id.tv_quiz_body);
        mRgOptions = (RadioGroup) findViewById(R.id.rg_quiz_options);
        mTvAnswer = (TextView) findViewById(R.id.tv_quiz_answer);
        mBtnNext = findViewById(R.id.btn_quiz_next);
        mBtnNext.setOnClickListener(this);
        mRgOptions.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // QuizLauncher puts this extra as an ArrayList<Integer>, which is why the unchecked cast
        // holds.
        @SuppressWarnings("unchecked")
        final List<Integer> ids = (List<Integer>) getIntent().getSerializableExtra(EXTRA_QUIZ_IDS);
        // The DAO call runs in onLoad; onUI then stores the array and starts at the first
        // question.
        new SimpleAsyncTask<Void, Void, JSONArray>(this, true) {
            @Override
            protected JSONArray onLoad(Void... params) throws Exception {
                return mAnswerDAO.loadQuizzes(ids);
            }

            @Override
            protected void onUI(JSONArray quizzes) {
                mQuizzes = quizzes;
                show(0);
            }
        }.execute();
    }

    private JSONObject current() {
        // With org.json, optJSONObject returns null rather than throwing when the index is out of
        // range or the element is not an object.
        return mQuizzes.optJSONObject(mIndex);
    }

    private void show(int index) {
        mIndex = index;
        JSONObject quiz = current();
        // Example: index 2 of 10 questions gives "3/10", two spaces, then the question body.
        mTvBody.setText((index + 1) + "/" + mQuizzes.length() + "  " + quiz.optString("Body"));
        // The listener is detached while the group is rebuilt, so a check-state change made during
        // the rebuild never reaches onCheckedChanged and is never graded as the user's choice.
        mRgOptions.setOnCheckedChangeListener(null);
        mRgOptions.removeAllViews();
        JSONArray options = quiz.optJSONArray("Options");
        boolean reading = mPolicy.getMode() == QuizMode.READING;
        for (int i = 0; options != null && i < options.length(); i++) {
            RadioButton option = new RadioButton(this);
            // Ids start at 1 so that onCheckedChanged can map checkedId - 1 back to a letter, for
            // example id 3 to 'C', and can tell them apart from the -1 a cleared group reports.
            option.setId(i + 1);
            option.setText(LETTERS.charAt(i) + ". " + options.optString(i));
            option.setEnabled(!reading);
            mRgOptions.addView(option);
        }
        mRgOptions.setOnCheckedChangeListener(this);
        // The answer text is set for both modes but only shown in READING; in PRACTICE,
        // onCheckedChanged replaces it with the verdict.
        mTvAnswer.setText("答案：" + quiz.optString("Answer"));
        mTvAnswer.setVisibility(reading ? View.VISIBLE : View.GONE);
        mBtnNext.setEnabled(true);
        // Updates the favour label to match the newly shown question's own Favored flag.
        showFavor();
    }

    private void showFavor() {
        if (mTvFavor != null) {
            // A question without a Favored key counts as not favoured and offers "收藏".
            mTvFavor.setText(current().optBoolean("Favored") ? "取消收藏" : "收藏");
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A cleared group reports -1, and option ids start at 1, so anything at or below 0 is not
        // a choice.
        if (checkedId <= 0) {
            return;
        }
        String answer = current().optString("Answer");
        // Example: checkedId 2 gives "B", which must equal the Answer string exactly to count as
        // correct.
        String chosen = String.valueOf(LETTERS.charAt(checkedId - 1));
        mTvAnswer.setText(chosen.equals(answer) ? "回答正确" : "回答错误，正确答案：" + answer);
        mTvAnswer.setVisibility(View.VISIBLE);
        // All options are disabled after the first pick, so an answer can't be changed and graded
        // again.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before the questions have loaded are ignored.
        if (mQuizzes == null) {
            return;
        }
        if (v == mBtnNext) {
            // Example: with 10 questions, Next at mIndex 9 finishes instead of showing the next
            // question.
            if (mIndex + 1 < mQuizzes.length()) {
                show(mIndex + 1);
            } else {
                finish();
            }
        } else if (v == mTvFavor) {
            toggleFavor();
        }
    }

    private void toggleFavor() {
        // The quiz object is captured, so the result updates the question that was clicked even if
        // the user moved on; the label, however, is redrawn from current().
        final JSONObject quiz = current();
        final boolean favor = !quiz.optBoolean("Favored");
        new SimpleAsyncTask<Void, Void, Boolean>(this, true) {
            @Override
            protected Boolean onLoad(Void... params) throws Exception {
                // The DAO returns the server's Result flag, and the local flag changes only when
                // it is true.
                return mAnswerDAO.setFavor(quiz.optInt("Id"), favor);
            }

            @Override
            protected void onUI(Boolean result) {
                if (result) {
                    try {
                        quiz.put("Favored", favor);
                    } catch (org.json.JSONException e) {
                        // If the flag can't be stored, the change is neither recorded in
                        // mFavorChanged nor shown.
                        return;
                    }
                    mFavorChanged = true;
                    showFavor();
                }
            }
        }.execute();
    }

    @Override
    public void finish() {
        // Every way out attaches the result, including the header's default left button, which
        // calls finish on the activity.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_FAVOR_REFRESH, mFavorChanged));
        super.finish();
    }
}
