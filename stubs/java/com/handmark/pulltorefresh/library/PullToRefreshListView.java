// Stand-in for the pull-to-refresh list library the app was built with: only the members the app
// calls, written from its callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a header above it. Dragging down while the list shows its first row reveals the
 * header; letting go after a drag of at least 60dp calls the refresh listener and the header
 * stays until {@link #onRefreshComplete()}.
 */
public class PullToRefreshListView extends LinearLayout {
    private final ListView list;
    private final TextView header;
    private final int touchSlop;
    private final float threshold;
    private OnRefreshListener listener;
    private float startY;
    private boolean pulling;
    private boolean refreshing;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * density;
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        header.setPadding(pad, pad, pad, pad);
        header.setVisibility(View.GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list = new ListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Sets the list's adapter. */
    public void setAdapter(ListAdapter adapter) {
        list.setAdapter(adapter);
    }

    /** Sets the refresh listener. */
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Passes the list's scroll events on. */
    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        list.setOnScrollListener(scrollListener);
    }

    /** Refresh complete: hides the header. */
    public void onRefreshComplete() {
        refreshing = false;
        pulling = false;
        header.setVisibility(View.GONE);
    }

    private boolean atTop() {
        return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    /** Follows a drag of dy pixels; returns whether it is a pull. */
    private boolean drag(float dy) {
        if (!pulling && !refreshing && dy > touchSlop && atTop()) {
            pulling = true;
        }
        if (pulling) {
            header.setVisibility(View.VISIBLE);
            header.setText(dy >= threshold ? "松开刷新" : "下拉刷新");
        }
        return pulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            pulling = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            return drag(ev.getY() - startY);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startY = ev.getY();
            pulling = false;
            return !refreshing;
        case MotionEvent.ACTION_MOVE:
            return drag(ev.getY() - startY);
        case MotionEvent.ACTION_UP:
            if (pulling) {
                pulling = false;
                if (ev.getY() - startY >= threshold) {
                    refreshing = true;
                    header.setText("正在刷新…");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    header.setVisibility(View.GONE);
                }
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                pulling = false;
                header.setVisibility(View.GONE);
            }
            return true;
        default:
            return pulling;
        }
    }
}
