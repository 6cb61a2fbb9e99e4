/*
 * Shows the current course in a bar that expands into a course list when tapped; picking a course
 * joins it and informs listeners. initCourse loads the courses in the background and checks
 * whether a signed-in user has joined the current course. It then fills the list, names the
 * current course and asks HomeActivity to query modules; for a course not joined, it shows a
 * dialog whose callback opens the list. Joining runs activateCourse in the background, then
 * collapses the list, notifies course listeners and queries modules for the new course.
 */
package com.nd.up91.view.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.up91.android.domain.Course;
import com.up91.android.domain.User;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.view.adapter.SimpleListAdapter;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The course bar on top of the home screen: it shows the current course and expands into the
 * course list, where picking a course joins it. Once the course is known the home screen loads its
 * modules; a signed-in user who has not joined it is told so and offered the list.
 */
public class CourseSelectFragment extends Fragment implements AdapterView.OnItemClickListener,
        OauthCourseFailDlgFragment.OnPackageDrawOpenListener {

    public interface OnExpandChangedListener {
        void onExpand();

        void onShrink();
    }

    private TextView mTvCurrent;
    private ListView mLvCourse;
    private CourseAdapter mAdapter;
    /**
     * LinkedHashSet keeps registration order for callbacks and calls a listener added twice only
     * once.
     */
    private final Set<OnExpandChangedListener> mOnExpandChangedListeners = new LinkedHashSet<OnExpandChangedListener>();
    private final Set<Course.OnCourseChangedListener> mCourseChangedListeners = new LinkedHashSet<Course.OnCourseChangedListener>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.course_select, container, false);
        mTvCurrent = (TextView) v.findViewById(R.id.tv_course_current);
        mLvCourse = (ListView) v.findViewById(R.id.lv_course);
        mAdapter = new CourseAdapter(getActivity());
        mLvCourse.setAdapter(mAdapter);
        mLvCourse.setOnItemClickListener(this);
        mTvCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDlg();
            }
        });
        return v;
    }

    public boolean registerOnExpandChangedListener(OnExpandChangedListener listener) {
        // Returns false when the listener was already registered.
        return mOnExpandChangedListeners.add(listener);
    }

    public boolean registerCourseChangedListener(Course.OnCourseChangedListener listener) {
        return mCourseChangedListeners.add(listener);
    }

    /** The height of the collapsed bar, which the home screen leaves free above itself. */
    public int returnHeight() {
        // Returns 0 until the bar has been laid out.
        return mTvCurrent.getHeight();
    }

    public void initCourse() {
        // The hosting activity must implement ILoading.
        new LoadCoursesTask((ILoading) getActivity()).execute();
    }

    /** The TV university edition lists the same courses, by trade. */
    public void initTrade() {
        initCourse();
    }

    public boolean isExpanded() {
        // The expanded state lives only in the list's visibility, so no separate flag has to be
        // kept in step.
        return mLvCourse.getVisibility() == View.VISIBLE;
    }

    public void toggleDlg() {
        // Visibility changes before listeners are called, so they see the new state. A collapsed
        // bar makes the list VISIBLE and calls onExpand on each listener.
        boolean expand = !isExpanded();
        mLvCourse.setVisibility(expand ? View.VISIBLE : View.GONE);
        for (OnExpandChangedListener listener : mOnExpandChangedListeners) {
            if (expand) {
                listener.onExpand();
            } else {
                listener.onShrink();
            }
        }
    }

    @Override
    public void packageOpenDraw() {
        // Only opens the list; if it is already open, it stays open instead of toggling shut.
        if (!isExpanded()) {
            toggleDlg();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A guest cannot join a course and is offered the login screen instead.
        if (User.isGuest()) {
            new PromptLoginDlgFragment().show(getFragmentManager(), null);
            return;
        }
        new JoinCourseTask((ILoading) getActivity(), (Course) mAdapter.getItem(position)).execute();
    }

    private void showCurrent() {
        String name = Course.getCurrName();
        // When getCurrName gives null, this searches the loaded courses for the current id. If
        // several match, the last wins; with no match, the prompt text shows.
        if (name == null && mAdapter.getData() != null) {
            for (Course course : mAdapter.getData()) {
                if (course.getId() == Course.getCurrID()) {
                    name = course.getTitle();
                }
            }
        }
        mTvCurrent.setText(name == null ? "请选择课程" : name);
    }

    private void queryModules(boolean isNewCourse) {
        // Only HomeActivity can load modules; under any other host this does nothing.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).doQueryBankType(true, isNewCourse);
        }
    }

    private class LoadCoursesTask extends SimpleAsyncTask<Void, Void, List<Course>> {
        LoadCoursesTask(ILoading loading) {
            super(loading, true);
        }

        @Override
        protected List<Course> onLoad(Void... params) {
            List<Course> courses = Course.getCourses(false);
            // a signed-in user's join is checked here when the login did not already
            if (!User.isGuest() && !User.getUser().isCurCourseValid() && Course.hasSelectedCourse()) {
                try {
                    // A RuntimeException is swallowed so the course list still returns; onUI tests
                    // validity again and offers the list.
                    Course.checkJoinStatus(Course.getCurrID());
                } catch (RuntimeException e) {
                    // not joined: onUI offers the course list
                }
            }
            return courses;
        }

        @Override
        protected void onUI(List<Course> courses) {
            // Results that arrive after the fragment is detached are dropped before any view or
            // fragment manager is touched.
            if (!isAdded()) {
                return;
            }
            mAdapter.setData(courses);
            mAdapter.notifyDataSetChanged();
            showCurrent();
            // false: the course was not newly joined.
            queryModules(false);
            if (!User.isGuest() && !User.getUser().isCurCourseValid()) {
                // The dialog gets this fragment as its OnPackageDrawOpenListener, so its callback
                // runs packageOpenDraw and opens the list.
                OauthCourseFailDlgFragment.newInstance(CourseSelectFragment.this).show(getFragmentManager(), null);
            }
        }

        @Override
        protected void onHandleError(String errorMsg) {
            super.onHandleError(errorMsg);
            // Modules are queried even when loading the courses fails, so the home screen still
            // fills.
            queryModules(false);
        }
    }

    private class JoinCourseTask extends SimpleAsyncTask<Void, Void, Course> {
        private final Course mCourse;

        JoinCourseTask(ILoading loading, Course course) {
            super(loading, true);
            mCourse = course;
        }

        @Override
        protected Course onLoad(Void... params) {
            mCourse.activateCourse();
            return mCourse;
        }

        @Override
        protected void onUI(Course course) {
            if (!isAdded()) {
                return;
            }
            showCurrent();
            // Collapsing after a pick also calls onShrink, so listeners show again what they hid.
            if (isExpanded()) {
                toggleDlg();
            }
            // Course's own notification runs before this fragment's registered listeners.
            Course.notifyCourseChanged();
            for (Course.OnCourseChangedListener listener : mCourseChangedListeners) {
                listener.onCourseChanged();
            }
            // true: a course was newly joined.
            queryModules(true);
        }
    }

    private static class CourseAdapter extends SimpleListAdapter<Course> {
        CourseAdapter(android.content.Context context) {
            super(context, null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            Course course = (Course) getItem(position);
            ((TextView) convertView).setText(course.getTitle() + " · " + course.getOrganName());
            return convertView;
        }
    }
}
