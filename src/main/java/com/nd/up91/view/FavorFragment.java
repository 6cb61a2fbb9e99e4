/*
 * Lists favourite question categories, each row with a title, a question count and reading and
 * practice buttons. onActivityCreated attaches an empty adapter and calls load, which runs
 * FavorLoader to fetch FavorStatistics.load() in the background. onLoadFinished hands the list to
 * the adapter and ends the home-to-favourites timing. A button tap reads the row's statistic from
 * the button tag, logs the mode and starts a QuizFavorLauncher limited to that category. Coming
 * back from the quiz reloads the list unless the result explicitly says not to.
 */
package com.nd.up91.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.common.UMengConst;
import com.nd.up91.common.performance.TimeDuration;
import com.nd.up91.model.recent.FavorRecentRecordCallback;
import com.nd.up91.model.recent.RecentRecord;
import com.nd.up91.view.quiz.QuizEntry;
import com.nd.up91.view.quiz.QuizMode;
import com.nd.up91.view.quiz.QuizPresentationPolicy;
import com.nd.up91.view.quiz.dao.AnswerFavorDAO;
import com.nd.up91.view.quiz.dao.QuizIdsDAO;
import com.nd.up91.view.quiz.dao.QuizIdsFavorDAO;
import com.nd.up91.view.quiz.launcher.QuizFavorLauncher;
import com.nd.up91.view.quiz.launcher.QuizLauncher;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.FavorStatistics;
import com.up91.common.android.content.SimpleLoader;
import com.up91.common.android.view.adapter.SimpleListAdapter;

import java.util.List;

/**
 * 显示每个类别收藏的试题
 * Provides data binding for interactive list of the all favorite catalog.
 *
 */
public class FavorFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<FavorStatistics>> {

    /**
     * Created with null data in onActivityCreated and filled only when the loader delivers.
     */
    private FavorCatalogAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favor_list, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initiate baseAdapter here
        mAdapter = new FavorCatalogAdapter(getActivity(), null);
        getListView().setAdapter(mAdapter);

        load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads when there is no result intent or the extra is absent, since it defaults to
        // true; only an explicit false skips it, whatever the request or result code.
        boolean isNeedRefresh = (null == data || data.getBooleanExtra("favor_catalog_refresh", true));
        if (isNeedRefresh) {
            load();
        }
    }

    @Override
    public Loader<List<FavorStatistics>> onCreateLoader(int id, Bundle args) {
        // Loader id 0 from load() is the only one created, so args and id are not inspected.
        return new FavorLoader(getActivity(), getListView());
    }

    @Override
    public void onLoadFinished(Loader<List<FavorStatistics>> loader, List<FavorStatistics> data) {
        // The home-to-favourites timing end below runs on every delivery, reloads included.
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();

        // 主 -> 收藏
        TimeDuration.onEventEnd(getActivity(), UMengConst.Duration.HOME_2_FAVOR);
    }

    @Override
    public void onLoaderReset(Loader<List<FavorStatistics>> loader) {
    }

    // PRIVATE =============================================================================================================

    private void load() {
        // initLoader reuses an existing loader with id 0, so reset and startLoading force a fresh
        // query on each call instead of returning the cached list.
        Loader<List<FavorStatistics>> loader = getLoaderManager().initLoader(0, null, this);
        loader.reset();
        loader.startLoading();
    }

    /** on click listener of btn_reading && btn_practice */
    private class BtnOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the row's statistic, set in getView each time the row is bound.
            FavorStatistics favorStat = (FavorStatistics) v.getTag();
            // PRACTICE is the default, so an id not matched below still launches practice.
            QuizMode mode = QuizMode.PRACTICE;
            RecentRecord record = new RecentRecord();
            record.setDispName(favorStat.getTitle());
            record.setCallback(new FavorRecentRecordCallback());
            switch (v.getId()) {
                case R.id.btn_favor_list_item_reading:// 背题模式
                    MobclickAgent.onEvent(getActivity(), UMengConst.FAVOR_MODE_READING);
                    TimeDuration.onEventBegin(getActivity(), UMengConst.Duration.FAVOR_READING); // 进入背题统计

                    mode = QuizMode.READING;
                    break;
                case R.id.btn_favor_list_item_practise:
                    MobclickAgent.onEvent(getActivity(), UMengConst.FAVOR_MODE_PRACTICE);
                    TimeDuration.onEventBegin(getActivity(), UMengConst.Duration.FAVOR_PRACTICE);// 进入做题统计

                    mode = QuizMode.PRACTICE;
                    break;
            }

            // The category id and display name both come from the tapped row's statistic.
            navi2Quiz(favorStat.getId(), mode, record);
        }
    }

    /** call quiz activity to answer quiz */
    private void navi2Quiz(int catalogId, QuizMode mode, RecentRecord record) {
        // The id source is limited to this category's favourites, answers go through the
        // favourites DAO, and the policy carries the Favor entry with the chosen mode.
        QuizIdsDAO quizIdsDAO = new QuizIdsFavorDAO(catalogId);
        AnswerFavorDAO answerDAO = new AnswerFavorDAO();
        QuizPresentationPolicy quizPresentationPolicy = new QuizPresentationPolicy(QuizEntry.Favor, mode);

        QuizLauncher quizFavorLauncher = new QuizFavorLauncher(quizIdsDAO, answerDAO, quizPresentationPolicy);
        quizFavorLauncher.setRecentRecord(record);
        quizFavorLauncher.start(this);
    }

    private static class FavorLoader extends SimpleLoader<List<FavorStatistics>> {
        public FavorLoader(Context context, View v) {
            super(context, v);
        }

        @Override
        protected List<FavorStatistics> loadData() throws Exception {
            List<FavorStatistics> data = FavorStatistics.load();
            return data;
        }
    }

    /** set data binding to the list */
    private class FavorCatalogAdapter extends SimpleListAdapter<FavorStatistics> {
        /** on click listener of btn_reading && btn_practice */
        private BtnOnClickListener mBtnOnClickListener;

        public FavorCatalogAdapter(Context context, List<FavorStatistics> data) {
            super(context, data);
            mBtnOnClickListener = new BtnOnClickListener();
        }

        /**
         * Rows are not selectable as a whole; only the two buttons in each row react.
         */
        @Override
        public boolean isEnabled(int position) {
            // none of them is enabled
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New views get a holder stored in their tag, and recycled views reuse it, so
            // findViewById runs once per inflated row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.favor_list_item, null);

                holder = new ViewHolder();
                holder.tvCatalogTitle = (TextView) convertView.findViewById(R.id.tv_favor_list_item_title);
                holder.tvQuizCount = (TextView) convertView.findViewById(R.id.tv_favor_list_item_subtitle);
                holder.btnPractise = (Button) convertView.findViewById(R.id.btn_favor_list_item_practise);
                holder.btnReading = (Button) convertView.findViewById(R.id.btn_favor_list_item_reading);
                // One shared listener serves every button; it tells rows apart by tag and buttons
                // by id.
                holder.btnPractise.setOnClickListener(mBtnOnClickListener);
                holder.btnReading.setOnClickListener(mBtnOnClickListener);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FavorStatistics favorStat = (FavorStatistics) getData().get(position);
            holder.tvCatalogTitle.setText(favorStat.getTitle());
            // A count of 12 shows as "12题".
            holder.tvQuizCount.setText(favorStat.getCount() + "题");

            // Tags are rebound on every call because a recycled view may have shown another
            // category.
            holder.btnPractise.setTag(favorStat);
            holder.btnReading.setTag(favorStat);

            return convertView;
        }

        /** view holder (for reuse) */
        private class ViewHolder {
            TextView tvCatalogTitle;
            TextView tvQuizCount;
            Button btnPractise;
            Button btnReading;
        }
    }
}
