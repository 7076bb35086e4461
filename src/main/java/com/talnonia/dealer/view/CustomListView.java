/*
 * onTouchEvent moves the header through the pull, release and refreshing states by changing its
 * top padding. It calls OnRefreshListener when a pull past the header's height is released, and
 * the caller ends the refresh with onRefreshComplete. loadMore starts only when a listener is set,
 * nothing is loading, noMore is false and no refresh is running. Pulls are ignored while loading
 * more, so the two block each other. Each load must be answered with onLoadMoreComplete or
 * onNoLoadMore; otherwise isLoadingMore stays true, and no later load or pull starts.
 */
package com.talnonia.dealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnonia.dealer.R;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The header is always row 0, so
 * adapter index = list position - 1. Load-more runs when the footer is tapped or the list is
 * scrolled to its end; onNoLoadMore switches it off until the next refresh or load completes.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    /**
     * The header moves by a third of the finger's travel.
     */
    private static final int RATIO = 3;

    private TextView headerView;
    private TextView footerView;
    private int headerHeight;
    private int refreshState = STATE_DONE;
    /**
     * -1 means the drag has no anchor yet.
     */
    private float startY = -1;
    private boolean isLoadingMore = false;
    private boolean noMore = false;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public CustomListView(Context context) {
        super(context);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        headerView = (TextView) inflate(context, R.layout.view_list_header, null);
        // Zero specs are UNSPECIFIED, so the header reports its natural height before any layout.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        // A top padding of minus its own height keeps the header out of sight until it is pulled.
        headerView.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(headerView, null, false);

        footerView = (TextView) inflate(context, R.layout.view_list_footer, null);
        footerView.setOnClickListener(v -> loadMore());
        footerView.setVisibility(GONE);
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        // The footer stays gone until a load-more listener is set.
        footerView.setVisibility(loadMoreListener == null ? GONE : VISIBLE);
    }

    /**
     * Hides the header again and lets load-more run.
     */
    public void onRefreshComplete() {
        refreshState = STATE_DONE;
        headerView.setPadding(0, -headerHeight, 0, 0);
        headerView.setText(R.string.list_pull_to_refresh);
        setLoadMoreEnabled();
    }

    public void onLoadMoreComplete() {
        isLoadingMore = false;
        setLoadMoreEnabled();
    }

    /**
     * There is nothing more to load: the footer says so and load-more stops.
     */
    public void onNoLoadMore() {
        // noMore holds until onRefreshComplete or onLoadMoreComplete clears it.
        isLoadingMore = false;
        noMore = true;
        footerView.setText(R.string.list_no_more);
    }

    private void setLoadMoreEnabled() {
        noMore = false;
        footerView.setText(R.string.list_load_more);
    }

    private void loadMore() {
        if (loadMoreListener == null || isLoadingMore || noMore || refreshState == STATE_REFRESHING) {
            return;
        }
        isLoadingMore = true;
        footerView.setText(R.string.list_loading);
        loadMoreListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshListener != null && refreshState != STATE_REFRESHING && !isLoadingMore) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A drag is anchored only if it begins while row 0, the header, is visible.
                    startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began lower in the list gets its anchor once row 0 comes into
                    // view, so scrolling up turns into a pull within one gesture.
                    if (startY < 0 && getFirstVisiblePosition() == 0) {
                        startY = ev.getY();
                    }
                    if (startY >= 0) {
                        // E.g. a 360 px drag gives 120, which is RELEASE with a 120 px header; a
                        // 300 px drag gives 100, which is PULL with a top padding of -20.
                        int offset = (int) ((ev.getY() - startY) / RATIO);
                        if (offset > 0) {
                            if (refreshState == STATE_DONE) {
                                // On the first pull frame, ListView gets a cancelled copy of the
                                // event, so it drops its own scroll and press tracking.
                                MotionEvent cancel = MotionEvent.obtain(ev);
                                cancel.setAction(MotionEvent.ACTION_CANCEL);
                                super.onTouchEvent(cancel);
                                cancel.recycle();
                            }
                            refreshState = offset >= headerHeight ? STATE_RELEASE : STATE_PULL;
                            headerView.setText(refreshState == STATE_RELEASE
                                    ? R.string.list_release_to_refresh : R.string.list_pull_to_refresh);
                            headerView.setPadding(0, offset - headerHeight, 0, 0);
                            setSelection(0);
                            // The event is consumed without calling super, so the list does not
                            // scroll under the finger.
                            return true;
                        }
                        // Moving back above the anchor hides the header and hands the event to
                        // ListView.
                        refreshState = STATE_DONE;
                        headerView.setPadding(0, -headerHeight, 0, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    // Only a release past the threshold refreshes, with the header fully shown; a
                    // shorter pull snaps back.
                    if (refreshState == STATE_RELEASE) {
                        refreshState = STATE_REFRESHING;
                        headerView.setPadding(0, 0, 0, 0);
                        headerView.setText(R.string.list_refreshing);
                        refreshListener.onRefresh();
                    } else if (refreshState == STATE_PULL) {
                        refreshState = STATE_DONE;
                        headerView.setPadding(0, -headerHeight, 0, 0);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a scroll the user ends at the last row loads more, not the first layout.
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            // getAdapter() wraps the header and footer, so count - 1 is the footer row, and the
            // check means the footer is on screen.
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
