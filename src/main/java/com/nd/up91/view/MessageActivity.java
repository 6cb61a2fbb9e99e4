/*
 * Shows a paged message list: the first page arrives as a serialized Page under "msg_page" in the
 * launching intent, and LoadMsgsTask fetches more when the user scrolls to the bottom or taps the
 * header refresh. mTotalCount holds the server total and decides whether more pages remain, and
 * the status of mLoadMsgsTask keeps scroll loads from overlapping. Tapping a message toggles it
 * between one line and full text, and the first tap marks it read locally and sends ReadMsgTask to
 * the server. MsgListAdapter draws each Msg, turning [url=...|name=...] markup into HTML links and
 * bolding unread items.
 */
package com.nd.up91.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.up91.c1579.R;
import com.nd.up91.common.BaseActivity;
import com.nd.up91.view.widget.CustomHeaderFragment;
import com.up91.android.domain.Msg;
import com.up91.common.android.async.ILoading;
import com.up91.common.android.async.SimpleAsyncTask;
import com.up91.common.android.helper.ToastHelper;
import com.up91.common.android.view.adapter.Page;
import com.up91.common.android.view.adapter.SimplePageListAdapter;

public class MessageActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Used as the size of every request and as the divisor that turns the loaded row count into
     * the next page index.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;
    private ListView mLvMsg;
    /**
     * Initial page from the intent; when it is null the list starts empty and the empty-message
     * area shows.
     */
    private Page<Msg> mPage;
    private MsgListAdapter mMsgListAdapter;
    private CustomHeaderFragment mFgHeader;
    /**
     * Server total from the latest non-empty page; scrolling loads more only while it exceeds the
     * number of rows shown.
     */
    private int mTotalCount = 0;
    private View mLoadingFootView;
    private View mAreaNoMsg;

    private ReadMsgTask mReadMsgTask;
    /**
     * Kept so onScrollStateChanged can check whether the previous load has finished.
     */
    private LoadMsgsTask mLoadMsgsTask;

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        // getExtras() is used without a check, so the launching intent must carry extras; only the
        // msg_page entry may be missing.
        mPage = (Page<Msg>) getIntent().getExtras().getSerializable("msg_page");
        if (mPage != null) {
            mTotalCount = mPage.getTotalCount();
        } else {
            ToastHelper.toast(this, "暂时没有信息");
        }
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(R.layout.message);
    }


    @Override
    protected void initViews() {
        mFgHeader = (CustomHeaderFragment) getFgMan().findFragmentById(R.id.header);
        mFgHeader.setCenterText("消息");
        mFgHeader.setRightView(R.layout.msg_header_refresh);
        // Clicks on the header's right view come to onClick, which acts only on the
        // msg_header_refresh id.
        mFgHeader.getRightView().setOnClickListener(this);
        mLvMsg = (ListView) findViewById(R.id.lv_msg);
        mMsgListAdapter = new MsgListAdapter(this, mPage);
        mLvMsg.setAdapter(mMsgListAdapter);
        mLvMsg.setOnItemClickListener(this);
        mLvMsg.setOnScrollListener(this);
        mLoadingFootView = findViewById(R.id.area_footer_loading);
        // The footer starts hidden; onScrollStateChanged shows it before an append, and onUI hides
        // it after any load.
        mLoadingFootView.setVisibility(View.GONE);
        mAreaNoMsg = findViewById(R.id.fl_msg_null);
        mAreaNoMsg.setVisibility(mPage == null ? View.VISIBLE : View.GONE);
    }

    /**
     * The two loaders differ only in the showLoading flag (true here, false for appends); onUI
     * chooses between replacing and appending by whether the adapter is empty.
     */
    private void loadMsgPage(int pageIndex, int pageSize) {
        mLoadMsgsTask = new LoadMsgsTask(this, true);
        mLoadMsgsTask.execute(pageIndex, pageSize);
    }

    private void appendMsgPage(int pageIndex, int pageSize) {
        mLoadMsgsTask = new LoadMsgsTask(this, false);
        mLoadMsgsTask.execute(pageIndex, pageSize);
    }

    private class LoadMsgsTask extends SimpleAsyncTask<Object, Integer, Page<Msg>> {

        public LoadMsgsTask(ILoading parent, boolean showLoading) {
            super(parent, showLoading);
        }

        @Override
        protected Page<Msg> onLoad(Object... params) throws Exception {
            // Expects two Integer params, page index then page size, as both callers pass them.
            int pageIndex = (Integer) params[0];
            int pageSize = (Integer) params[1];
            Page<Msg> page = Msg.getMsgs(pageIndex, pageSize);
            return page;
        }

        @Override
        protected void onUI(Page<Msg> page) {
            // A null page and a total of 0 are treated alike: a toast is shown, the list is left
            // unchanged and the footer hidden, and a list left empty shows the empty-message area.
            if (page != null && page.getTotalCount() != 0) {
                mAreaNoMsg.setVisibility(View.GONE);
                mTotalCount = page.getTotalCount();

                // An empty adapter takes the page as its content; otherwise the page's rows go
                // after the existing ones.
                if (mMsgListAdapter.getCount() == 0) {
                    mMsgListAdapter.setPage(page);
                } else {
                    mMsgListAdapter.appendPage(page);
                }

                mMsgListAdapter.notifyDataSetChanged();

            } else {
                ToastHelper.toast(MessageActivity.this, "暂时没有信息");
                if (mMsgListAdapter.getCount() == 0) {
                    mAreaNoMsg.setVisibility(View.VISIBLE);
                }
            }

            if (mLoadingFootView.getVisibility() == View.VISIBLE) {
                mLoadingFootView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msg_header_refresh:
                refresh();
                break;
        }
    }

    /**
     * Drops the adapter's current page and reloads from page index 0 with the loading indicator.
     */
    private void refresh() {
        mMsgListAdapter.setPage(null);
        loadMsgPage(0, DEFAULT_PAGE_SIZE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The row's current line count decides the toggle: a one-line row expands and is marked
        // open, anything else collapses; the open flag lets getView restore the state when rows
        // are recycled.
        Msg msg = (Msg) mMsgListAdapter.getItem(position);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_msg_content);
        if (tvContent.getLineCount() == 1) {
            tvContent.setSingleLine(false);
            msg.setOpen(true);
        } else {
            tvContent.setSingleLine(true);
            msg.setOpen(false);
        }
        // Read state is set and the list redrawn at once, before the server call; ReadMsgTask's
        // onUI does nothing with the returned Boolean.
        if (!msg.isHasRead()) {
            msg.setHasRead(true);
            mMsgListAdapter.notifyDataSetChanged();
            int msgId = msg.getId();
            mReadMsgTask = new ReadMsgTask(this);
            mReadMsgTask.execute(msgId);
        }
    }

    private class ReadMsgTask extends SimpleAsyncTask<Object, Integer, Boolean> {

        public ReadMsgTask(ILoading parent) {
            super(parent);
        }

        @Override
        protected Boolean onLoad(Object... params) throws Exception {
            // Takes the message id as the single Integer param.
            int msgId = (Integer) params[0];
            return Msg.readMsg(msgId);
        }

        @Override
        protected void onUI(Boolean result) {
        }
    }


    private class MsgListAdapter extends SimplePageListAdapter<Msg> {

        private OnClickListenerImpl mOnClickImpl;
        /**
         * Unread messages use the normal icon and read ones the opened icon.
         */
        public static final int IMG_MSG_NORMAL = R.drawable.btn_message_normal;
        public static final int IMG_MSG_OPENED = R.drawable.btn_message_opened;

        public MsgListAdapter(Context context, Page<Msg> page) {
            super(context, page);
            mOnClickImpl = new OnClickListenerImpl();
        }

        private class ViewHolder {
            Msg msg;
            ImageView ivMsgLogo;
            TextView tvMsgTitle;
            TextView tvMsgDate;
            TextView tvMsgContent;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated, looked up and given the shared click listener once; recycled
            // rows reuse the ViewHolder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getInflater().inflate(R.layout.msg_content_item, null);
                convertView.setOnClickListener(mOnClickImpl);
                holder.ivMsgLogo = (ImageView) convertView.findViewById(R.id.iv_msg_logo);
                holder.tvMsgTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);
                holder.tvMsgDate = (TextView) convertView.findViewById(R.id.tv_msg_date);
                holder.tvMsgContent = (TextView) convertView.findViewById(R.id.tv_msg_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Msg msg = (Msg) getItem(position);
            // The holder keeps the Msg now shown, so the click listener, which receives only the
            // view, acts on the right message in a recycled row.
            holder.msg = msg;
            holder.tvMsgTitle.setText(msg.getTitle());
            holder.tvMsgContent.setText(Html.fromHtml(replaceUrl(msg.getContent())));
            // Line mode comes from the Msg's open flag rather than from the recycled view, so an
            // expanded message stays expanded when rows are reused.
            holder.tvMsgContent.setSingleLine(!msg.isOpen());
            holder.tvMsgDate.setText(msg.getCreateTime());
            // Makes the anchors produced by replaceUrl clickable inside the text.
            holder.tvMsgContent.setMovementMethod(LinkMovementMethod.getInstance());

            // Both branches set the icon and bold state explicitly, because a recycled row may
            // still carry the other state.
            if (!msg.isHasRead()) {
                holder.ivMsgLogo.setImageResource(IMG_MSG_NORMAL);
                holder.tvMsgContent.getPaint().setFakeBoldText(true);
                holder.tvMsgTitle.getPaint().setFakeBoldText(true);
            } else {
                holder.ivMsgLogo.setImageResource(IMG_MSG_OPENED);
                holder.tvMsgContent.getPaint().setFakeBoldText(false);
                holder.tvMsgTitle.getPaint().setFakeBoldText(false);
            }
            return convertView;
        }

        private class OnClickListenerImpl implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // The tag is the ViewHolder set in getView, and the listener is attached only to
                // views inflated there.
                ViewHolder holder = (ViewHolder) v.getTag();
                Msg msg = holder.msg;
                TextView tvContent = holder.tvMsgContent;
                if (tvContent.getLineCount() == 1) {
                    tvContent.setSingleLine(false);
                    msg.setOpen(true);
                } else {
                    tvContent.setSingleLine(true);
                    msg.setOpen(false);
                }
                if (!msg.isHasRead()) {
                    msg.setHasRead(true);
                    mMsgListAdapter.notifyDataSetChanged();
                    int msgId = msg.getId();
                    mReadMsgTask = new ReadMsgTask(MessageActivity.this);
                    mReadMsgTask.execute(msgId);
                }
            }

        }

        /**
         * Turns [url=X|name=Y] into <a href='X'>Y</a>; every ']' in the content becomes '</a>',
         * and the content must not be null.
         */
        private String replaceUrl(String content) {
            return content.replaceAll("\\[url=", "<a href='")
                    .replaceAll("\\|name=", "'>").replaceAll("]", "</a>");
        }

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceStat) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // More rows load only when scrolling stops on the last row, the server total exceeds
        // the rows loaded and no earlier load is still running. For example, 20 rows loaded gives
        // page index 2.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1
                && mTotalCount > view.getCount()
                && (mLoadMsgsTask == null || mLoadMsgsTask.getStatus() == AsyncTask.Status.FINISHED)) {
            // The footer is shown before the task starts and hidden again by onUI when the load
            // finishes.
            mLoadingFootView.setVisibility(View.VISIBLE);
            appendMsgPage(mMsgListAdapter.getCount() / DEFAULT_PAGE_SIZE,
                    DEFAULT_PAGE_SIZE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

}
