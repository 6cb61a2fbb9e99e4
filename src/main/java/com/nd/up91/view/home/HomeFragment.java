package com.nd.up91.view.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.common.UMengConst;
import com.nd.up91.common.performance.TimeDuration;
import com.nd.up91.view.FavorActivity;
import com.nd.up91.view.MessageActivity;
import com.nd.up91.view.MoreActivity;
import com.nd.up91.view.RecommendActivity;
import com.nd.up91.view.catalog.RootCatalogActivity;
import com.nd.up91.view.paper.PaperInfosActivity;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.domain.ModuleType;
import com.up91.android.domain.Msg;
import com.up91.android.domain.User;
import com.up91.android.domain.config.Config;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.helper.ToastHelper;
import com.up91.common.android.view.adapter.Page;

import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener,
        CourseSelectFragment.OnExpandChangedListener
{
    private View mContent;
    private RecentRecFragment mRecFragment;
    private ScreenRatio mScreenRatio;
    // Locks the whole home UI until the module types have been loaded
    private boolean mCanHandle;
    private GridLayout mAreaHome;
    private View mAreaPractice;
    private View mAreaExam;
    // 未读消息数量
    private TextView mTvMsgCounter;
    private ImageButton mIbMessage;
    private LinearLayout mGridContent;
    private Page<Msg> mPage;
    private LoadMsgsTask mLoadMsgsTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContent = inflater.inflate(R.layout.home_content, null);
        mAreaHome = (GridLayout) mContent.findViewById(R.id.area_home_content);
        mAreaPractice = mContent.findViewById(R.id.area_dashboard_spec);
        mAreaExam = mContent.findViewById(R.id.area_dashboard_exam);
        mTvMsgCounter = (TextView) mContent.findViewById(R.id.tv_home_msg_counter);
        mIbMessage = (ImageButton) mContent.findViewById(R.id.btn_home_message);
        mIbMessage.setOnClickListener(this);
        mGridContent = (LinearLayout) mContent.findViewById(R.id.home_content);
        // set click listener
        for (int i = 1; i < mAreaHome.getChildCount(); i++) {
            mAreaHome.getChildAt(i).setOnClickListener(this);
        }
        mRecFragment = (RecentRecFragment) this.getFragmentManager().findFragmentById(R.id.area_dashboard_recentrec);
        measureItem();
        return mContent;
    }

    private void measureItem()
    {
        int windowWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int windowHeight = this.getActivity().getWindowManager().getDefaultDisplay().getHeight();
        double ratio = (double) windowHeight / windowWidth;
        mScreenRatio = ScreenRatio.getType(ratio);
        if (mScreenRatio != ScreenRatio.UnMatched) {
            mAreaHome.setUseDefaultMargins(false);
            mAreaHome.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
            double widthRatio = 0.0;
            double heightRatio = 0.0;
            switch (mScreenRatio) {
            case Normal:
                widthRatio = windowWidth / 320.0;
                heightRatio = windowHeight / 480.0;
                break;
            case VerticalStrech:
                widthRatio = windowWidth / 320.0;
                heightRatio = windowHeight / 569.0;
                break;
            default:
                break;
            }
            mGridContent.setPadding((int) (widthRatio * mScreenRatio.getLeftPadding()), 0,
                                    (int) (widthRatio * mScreenRatio.getRightPadding()), 0);
            for (int i = 0; i < mAreaHome.getChildCount(); i++) {
                ViewGroup.LayoutParams layoutParams = mAreaHome.getChildAt(i).getLayoutParams();
                layoutParams.width = (int) (mScreenRatio.getItemWidth() * widthRatio);
                layoutParams.height = (int) (mScreenRatio.getItemHeight() * heightRatio);
                if (i == 0) {
                    mRecFragment.getTVRecentRec().setPadding(0,
                                                             (int) (mScreenRatio.getItemTopPadding() * heightRatio), 0,
                                                             0);
                } else {
                    mAreaHome.getChildAt(i).setPadding(0,
                                                       (int) (mScreenRatio.getItemTopPadding() * heightRatio), 0, 0);
                }
            }
        }
    }

    public void doQueryBankType(boolean showProgress, boolean isLoadNewCourse)
    {
        new QueryBankTypeTask((ILoading) this.getActivity(), showProgress, isLoadNewCourse).execute();
    }

    /**
     * 各按钮点击事件
     */
    @Override
    public void onClick(View v)
    {
        if (mCanHandle) {
            Class<? extends Activity> target = null;
            Intent intent = new Intent();
            switch (v.getId()) {
            case R.id.area_dashboard_favor:
                if (checkIsGuest(FavorActivity.class)) {
                    return;
                }
                if (isUserHasAuthority()) {
                    target = FavorActivity.class;
                    MobclickAgent.onEvent(getActivity(), UMengConst.MAIN_SELECT_FAVOR);
                    TimeDuration.onEventBegin(this.getActivity(), UMengConst.Duration.HOME_2_FAVOR);
                } else
                    return;
                break;
            case R.id.area_dashboard_spec:
                if (checkIsGuest(RootCatalogActivity.class)) {
                    return;
                }
                if (isUserHasAuthority()) {
                    target = RootCatalogActivity.class;
                    MobclickAgent.onEvent(getActivity(), UMengConst.MAIN_SELECT_SPEC);
                    TimeDuration.onEventBegin(this.getActivity(), UMengConst.Duration.HOME_2_SPEC);
                } else
                    return;
                break;
            case R.id.area_dashboard_exam:
                if (checkIsGuest(PaperInfosActivity.class)) {
                    return;
                }
                if (isUserHasAuthority()) {
                    target = PaperInfosActivity.class;
                    MobclickAgent.onEvent(getActivity(), UMengConst.MAIN_SELECT_PAPER);
                    TimeDuration.onEventBegin(this.getActivity(), UMengConst.Duration.HOME_2_PAPER);
                } else
                    return;
                break;
            case R.id.area_dashboard_recommend:
                target = RecommendActivity.class;
                MobclickAgent.onEvent(getActivity(), UMengConst.MAIN_SELECT_RECOMMEND);
                TimeDuration.onEventBegin(this.getActivity(), UMengConst.Duration.HOME_2_RECOMMEND);
                break;
            case R.id.area_dashboard_more:
                target = MoreActivity.class;
                MobclickAgent.onEvent(getActivity(), UMengConst.MAIN_SELECT_MORE);
                TimeDuration.onEventBegin(this.getActivity(), UMengConst.Duration.HOME_2_MORE);
                break;
            case R.id.btn_home_message:
                if (checkIsGuest(MessageActivity.class)) {
                    return;
                }
                intent.putExtra("msg_page", mPage);
                target = MessageActivity.class;
                MobclickAgent.onEvent(getActivity(), UMengConst.MAIN_SELECT_MSG);
                break;
            }
            if (target != null) {
                if (Config.isTvUniversityVersion()) {
                    this.startActivityForResult(intent.setClass(getActivity(), target), 3);
                } else {
                    this.startActivity(intent.setClass(getActivity(), target));
                }
            }
        } else {
            ToastHelper.toast(getActivity(), R.string.homePage_msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().finish();
            } else if (resultCode == 4) {
                mAreaHome.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        ((HomeActivity) getActivity()).getCourseSelector().toggleDlg();
                    }
                });
            }
        }
    }

    /**
     * 是否有权限
     */
    private boolean isUserHasAuthority()
    {
        boolean result = true;
        if (!User.getUser().isCurCourseValid()) {
            ToastHelper.toastLong(getActivity(), getString(R.string.home_warining));
            result = false;
        }
        return result;
    }

    /**
     * 游客模式提示登录
     * @param targetActivity 跳转对应的Activity;
     * @return true: 是游客模式; false: 不是.
     */
    public boolean checkIsGuest(Class<? extends Activity> targetActivity)
    {
        if (User.isGuest()) {
            PromptLoginDlgFragment dlg = new PromptLoginDlgFragment();
            dlg.show(getFragmentManager(), null);
            return true;
        }
        return false;
    }

    @Override
    public void onExpand()
    {}

    @Override
    public void onShrink()
    {}

    /**
     * -1:都显示，-2:只显示真题模块，-3:只显示知识点模块
     */
    private void setModulesVisibility(int moduleType)
    {
        switch (moduleType) {
        case -1:
            mAreaExam.setEnabled(true);
            mAreaPractice.setEnabled(true);

            ((TextView) mAreaExam).setText(ModuleType.getModuleTitle(ModuleType.TypeKind.PAPER));
            ((TextView) mAreaPractice).setText(ModuleType.getModuleTitle(ModuleType.TypeKind.SPEC_TRAIN));
            break;
        case -2:
            mAreaExam.setEnabled(true);
            mAreaPractice.setEnabled(false);
            ((TextView) mAreaExam).setText(ModuleType.getModuleTitle(ModuleType.TypeKind.PAPER));
            break;
        case -3:
            mAreaExam.setEnabled(false);
            mAreaPractice.setEnabled(true);
            ((TextView) mAreaPractice).setText(ModuleType.getModuleTitle(ModuleType.TypeKind.SPEC_TRAIN));
            break;
        }
    }

    public void setTouchable()
    {
        mCanHandle = true;
    }

    public void setUnTouchable()
    {
        mCanHandle = false;
    }

    public class QueryBankTypeTask extends SimpleAsyncTask<Void, Void, Integer>
    {
        private boolean mDirectLoadFromRemote;

        public QueryBankTypeTask(ILoading loading, boolean showProgress, boolean directLoadFromRemote)
        {
            super(loading, showProgress);
            this.mDirectLoadFromRemote = directLoadFromRemote;
        }

        public QueryBankTypeTask(ILoading context, boolean showLoading)
        {
            super(context, showLoading);
        }

        @Override
        protected Integer onLoad(Void... params)
        {
            return ModuleType.loadModuleTypes(mDirectLoadFromRemote);
        }

        @Override
        protected void onUI(Integer result)
        {
            setModulesVisibility(result);
            setTouchable();
            LoadModuleTypeTask.doLoad();
        }

        /**
         * 出错时也需要调用setTouchable()，否则UI将一直无法操作
         */
        @Override
        protected void onHandleError(String errorMsg)
        {
            super.onHandleError(errorMsg);
            setTouchable();
            LoadModuleTypeTask.doLoad();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (User.isGuest()) {
            mTvMsgCounter.setVisibility(View.GONE);
        } else {
            loadMsgPage(0, 11);
        }
    }

    private void loadMsgPage(int pageIndex, int pageSize)
    {
        mLoadMsgsTask = new LoadMsgsTask((ILoading) this.getActivity(), false);
        mLoadMsgsTask.execute(pageIndex, pageSize);
    }

    @Override
    public void onPause()
    {
        if (mLoadMsgsTask != null) {
            mLoadMsgsTask.cancel(true);
        }
        super.onPause();
    }

    private class LoadMsgsTask extends SimpleAsyncTask<Object, Integer, Page<Msg>>
    {
        public LoadMsgsTask(ILoading loading, boolean showLoading)
        {
            super(loading, showLoading);
        }

        @Override
        protected Page<Msg> onLoad(Object... params) throws Exception
        {
            int pageIndex = (Integer) params[0];
            int pageSize = (Integer) params[1];
            Page<Msg> page = Msg.getMsgs(pageIndex, pageSize);
            return page;
        }

        @Override
        protected void onUI(Page<Msg> page)
        {
            if (page == null || page.getTotalCount() == 0) {
                mTvMsgCounter.setVisibility(View.GONE);
            } else {
                mTvMsgCounter.setVisibility(View.VISIBLE);
                handleMsgCounter(page);
                mPage = page;
            }
        }

        private void handleMsgCounter(Page<Msg> page)
        {
            List<Msg> list = page.getItems();
            int count = 0;
            for (Msg msg : list) {
                if (!msg.isHasRead()) {
                    count++;
                }
            }
            if (count == 0)
                mTvMsgCounter.setVisibility(View.GONE);
            else if (count > 10) {
                mTvMsgCounter.setText(count + "+");
            } else {
                mTvMsgCounter.setText(String.valueOf(count));
            }

        }
    }

}
