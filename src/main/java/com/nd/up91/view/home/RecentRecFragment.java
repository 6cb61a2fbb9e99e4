/*
 * Shows the name of the last saved practice, read through RecentRecord.loadDispName, or a
 * placeholder when none is stored. It rereads the name on every resume and whenever a course
 * change is reported, and hides it while the course list is expanded. The expand and course events
 * arrive only once it is registered with CourseSelectFragment.
 */
package com.nd.up91.view.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.model.recent.RecentRecord;
import com.up91.android.domain.Course;

/**
 * The home screen's recent-record tile: the practice started last, shown again on each return and
 * after the course changes; hidden while the course list is open.
 */
public class RecentRecFragment extends Fragment implements CourseSelectFragment.OnExpandChangedListener,
        Course.OnCourseChangedListener {
    private TextView mTvRecentRec;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.recent_rec, container, false);
        mTvRecentRec = (TextView) v.findViewById(R.id.tv_recent_rec);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        showRecentRec();
    }

    private void showRecentRec() {
        // Null means no practice has been saved yet, which selects the placeholder text.
        String name = RecentRecord.loadDispName(getActivity());
        mTvRecentRec.setText(name == null ? "最近练习：暂无" : "最近练习：" + name);
    }

    public TextView getTVRecentRec() {
        return mTvRecentRec;
    }

    @Override
    public void onExpand() {
        // INVISIBLE rather than GONE keeps the tile's space, so the layout does not shift when the
        // list opens.
        mTvRecentRec.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onShrink() {
        mTvRecentRec.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCourseChanged() {
        // A course change can be reported while the fragment is detached; the text is refreshed
        // only while it is attached.
        if (isAdded()) {
            showRecentRec();
        }
    }
}
