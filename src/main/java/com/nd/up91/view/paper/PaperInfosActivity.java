/*
 * Lists the current course's exam papers, each shown as its title and question count. A background
 * task posts to the papers endpoint and turns the JSON array reply into a list of objects. On the
 * UI thread, it gives the list to the adapter and ends the analytics timing of the trip from home
 * to this screen. The list stays empty until that task succeeds.
 */
package com.nd.up91.view.paper;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.common.UMengConst;
import com.nd.up91.common.performance.TimeDuration;
import com.nd.up91.view.widget.CustomHeaderFragment;
import com.up91.android.connect.UPServer;
import com.up91.android.domain.ModuleType;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.view.adapter.SimpleListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The exam screen: the current course's papers from the web API, each with its number of
 * questions.
 */
public class PaperInfosActivity extends BaseActivity {
    private PaperAdapter mAdapter;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.paper_infos);
    }

    @Override
    protected void initViews() {
        ((CustomHeaderFragment) getFgMan().findFragmentById(R.id.header))
                .setCenterText(ModuleType.getModuleTitle(ModuleType.TypeKind.PAPER));
        mAdapter = new PaperAdapter();
        ((ListView) findViewById(R.id.lv_papers)).setAdapter(mAdapter);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {
        // onUI fills mAdapter, which initViews creates.
        new LoadPapersTask().execute();
    }

    private class LoadPapersTask extends SimpleAsyncTask<Void, Void, List<JSONObject>> {
        LoadPapersTask() {
            super(PaperInfosActivity.this, true);
        }

        @Override
        protected List<JSONObject> onLoad(Void... params) throws Exception {
            // The reply must parse as a JSON array; a parse error is thrown out of onLoad and onUI
            // does not run.
            JSONArray papers = new JSONArray(UPServer.getServer().doPost("/course/%d/papers", null));
            List<JSONObject> list = new ArrayList<JSONObject>();
            // Copies the array into a list of plain JSONObjects for the adapter; an empty array
            // gives an empty list.
            for (int i = 0; i < papers.length(); i++) {
                list.add(papers.getJSONObject(i));
            }
            return list;
        }

        @Override
        protected void onUI(List<JSONObject> papers) {
            mAdapter.setData(papers);
            mAdapter.notifyDataSetChanged();
            // Ends the span once the papers are shown; TimeDuration reports it only if a begin for
            // the same key was recorded.
            TimeDuration.onEventEnd(PaperInfosActivity.this, UMengConst.Duration.HOME_2_PAPER);
        }
    }

    private class PaperAdapter extends SimpleListAdapter<JSONObject> {
        PaperAdapter() {
            super(PaperInfosActivity.this, null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            JSONObject paper = (JSONObject) getItem(position);
            ((TextView) convertView).setText(paper.optString("Title") + "（" + paper.optInt("QuizCount") + "题）");
            return convertView;
        }
    }
}
