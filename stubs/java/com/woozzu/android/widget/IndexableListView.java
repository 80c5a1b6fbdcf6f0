// Stand-in for the indexed list library the app was built with: only the members the app calls,
// written from its callers.
package com.woozzu.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A list with an index column on its right edge in place of the platform fast scroller. The
 * column shows the adapter's sections (it must be a SectionIndexer); touching or dragging over a
 * section jumps the list to that section's first row.
 */
public class IndexableListView extends ListView {
    private boolean indexEnabled;
    private boolean tracking;
    private Paint paint;
    private float barWidth;

    public IndexableListView(Context context) {
        this(context, null);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        barWidth = 24 * density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    /** Shows or hides the index column. */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        indexEnabled = enabled;
        invalidate();
    }

    private SectionIndexer indexer() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return indexEnabled && adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        SectionIndexer indexer = indexer();
        if (indexer == null || paint == null) {
            return;
        }
        Object[] sections = indexer.getSections();
        float left = getWidth() - barWidth;
        if (tracking) {
            paint.setColor(0x40000000);
            canvas.drawRect(left, 0, getWidth(), getHeight(), paint);
        }
        paint.setColor(Color.GRAY);
        float rowHeight = (float) getHeight() / sections.length;
        float baseline = (rowHeight - paint.ascent() - paint.descent()) / 2;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), left + barWidth / 2,
                    i * rowHeight + baseline, paint);
        }
    }

    private void jump(SectionIndexer indexer, float y) {
        int count = indexer.getSections().length;
        int section = Math.max(0, Math.min(count - 1, (int) (y * count / getHeight())));
        setSelection(getHeaderViewsCount() + indexer.getPositionForSection(section));
    }

    private boolean onIndex(MotionEvent ev) {
        return indexer() != null && ev.getX() >= getWidth() - barWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onIndex(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && onIndex(ev)) {
            tracking = true;
        }
        SectionIndexer indexer = indexer();
        if (!tracking || indexer == null) {
            return super.onTouchEvent(ev);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            jump(indexer, ev.getY());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            tracking = false;
        }
        invalidate();
        return true;
    }
}
