/*
 * Keeps the pull state in the header row's height and the load state in flags that updateFooter
 * renders. While the header is attached, onTouchEvent grows it by half of each downward finger
 * move. On release it either snaps the header to refreshHeight and calls onRefresh, or collapses
 * it. onScrollStateChanged starts load-more when the list comes to rest with the footer attached.
 * The caller ends each phase with refreshComplete, loadMoreComplete or setNoMore.
 */
package com.quabezo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * RecyclerView with pull-to-refresh and load-more. The adapter given to setAdapter is wrapped with
 * a refresh header row (position 0) and a load-more footer row (last position), so item i of that
 * adapter sits at position i + 1. Load-more starts when a scroll stops at the end of the list.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * View types kept for the two status rows; the wrapped adapter's own types must differ from
     * these.
     */
    private static final int TYPE_HEADER = 300000;
    private static final int TYPE_FOOTER = 300001;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final LinearLayout header;
    private final LinearLayout footer;
    /**
     * 60 dp in pixels, for example 180 px at density 3; it is both the pull needed to refresh and
     * the height of a shown header or footer.
     */
    private final int refreshHeight;
    private LoadingListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    /**
     * -1 means no gesture is being tracked; onTouchEvent then takes the current raw y as the
     * start.
     */
    private float lastY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = statusRow(context);
        footer = statusRow(context);
        setHeaderHeight(0);
        updateFooter();
    }

    /** A row of a small spinner and a text; height 0 (hidden) until shown. */
    private static LinearLayout statusRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // RecyclerView.LayoutParams lets the row serve as an item view, and a height of 0 hides
        // it.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        row.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        row.addView(new TextView(context));
        return row;
    }

    private void setHeaderHeight(int height) {
        // An upward drag can produce a negative height, which is clamped to 0, the hidden state.
        header.getLayoutParams().height = Math.max(height, 0);
        header.requestLayout();
        header.getChildAt(0).setVisibility(refreshing ? VISIBLE : GONE);
        ((TextView) header.getChildAt(1)).setText(refreshing ? "正在刷新..." : height >= refreshHeight ? "释放立即刷新" : "下拉刷新");
    }

    private void updateFooter() {
        // Shown only while loading or after the last page; with loadingMoreEnabled false it stays
        // hidden in every state.
        footer.getLayoutParams().height = loadingMoreEnabled && (loadingMore || noMore) ? refreshHeight : 0;
        footer.requestLayout();
        footer.getChildAt(0).setVisibility(loadingMore ? VISIBLE : GONE);
        ((TextView) footer.getChildAt(1)).setText(noMore ? "没有更多了" : "正在加载...");
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Only a full change reaches the wrapper, whose count and positions all derive
                // from the wrapped adapter.
                getAdapter().notifyDataSetChanged();
            }
        });
        super.setAdapter(new Adapter<ViewHolder>() {
            @Override
            public int getItemCount() {
                return adapter.getItemCount() + 2;
            }

            @Override
            public int getItemViewType(int position) {
                if (position == 0) {
                    return TYPE_HEADER;
                }
                // Shifts by one for the header: with 3 items, positions 1 to 3 map to items 0 to 2
                // and position 4 is the footer.
                return position == getItemCount() - 1 ? TYPE_FOOTER : adapter.getItemViewType(position - 1);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
                    // The same header and footer views back every holder created for these types.
                    return new ViewHolder(viewType == TYPE_HEADER ? header : footer) {
                    };
                }
                return adapter.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // Header and footer need no binding, because setHeaderHeight and updateFooter set
                // their content directly.
                if (position > 0 && position < getItemCount() - 1) {
                    adapter.onBindViewHolder(holder, position - 1);
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        updateFooter();
    }

    /** Style numbers (22, 7, ...) name spinner looks; one standard spinner serves them all. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    /** Ends a refresh; the list may load more pages again. */
    public void refreshComplete() {
        refreshing = false;
        // Clearing noMore hides the footer and lets onScrollStateChanged start load-more again.
        noMore = false;
        setHeaderHeight(0);
        updateFooter();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        updateFooter();
    }

    /** true: the last page was loaded; the footer says so and load-more stops. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // Also ends any load in progress, so loadMoreComplete is not needed afterwards.
        loadingMore = false;
        updateFooter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Covers a gesture whose DOWN never reached this method, so the first MOVE does not
        // measure from -1.
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        int height = header.getLayoutParams().height;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - lastY;
                lastY = e.getRawY();
                // at the top the header row is attached (its zero height keeps canScrollVertically(-1) true)
                if (pullRefreshEnabled && !refreshing && header.getParent() != null && (dy > 0 || height > 0)) {
                    // Half the finger's movement: a 120 px pull from 0 makes the header 60 px, and
                    // an upward move shrinks it.
                    setHeaderHeight(height + (int) (dy / 2));
                    // Consumes the move so the list does not scroll while the header is stretched.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && height > 0) {
                    // A release at or past refreshHeight starts the refresh and holds the header
                    // at that height; a shorter pull collapses it with no callback.
                    refreshing = height >= refreshHeight;
                    setHeaderHeight(refreshing ? refreshHeight : 0);
                    if (refreshing && listener != null) {
                        listener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && listener != null && loadingMoreEnabled && !refreshing && !loadingMore
                && !noMore && footer.getParent() != null) { // at the end the footer row is attached (its zero height keeps canScrollVertically(1) true)
            // Set before the callback, so another idle scroll state during the load does not call
            // onLoadMore again.
            loadingMore = true;
            updateFooter();
            listener.onLoadMore();
        }
    }
}
