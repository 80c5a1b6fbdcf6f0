// Stand-in for the grouped-table library the app was built with: only the members the app calls,
// written from its callers.
package br.com.dina.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.dina.ui.a.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A framed group of rows, one under the other with a line between them. Rows are collected by
 * {@link #addItem(ViewItem)} and laid out by {@link #showItems()}; a click on a row is reported to
 * the listener.
 */
public class UITableView extends LinearLayout {
    private final List<ViewItem> items = new ArrayList<ViewItem>();
    private TableClickListener listener;

    public UITableView(Context context) {
        this(context, null);
    }

    public UITableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (getBackground() == null) {
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setStroke(1, Color.LTGRAY);
            frame.setCornerRadius(8 * getResources().getDisplayMetrics().density);
            setBackground(frame);
        }
    }

    /** Adds a row; it shows after the next {@link #showItems()}. */
    public void addItem(ViewItem item) {
        items.add(item);
    }

    /** Sets the row click listener. */
    public void setClickListener(TableClickListener listener) {
        this.listener = listener;
    }

    /** Lays out all rows added so far. */
    public void showItems() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(Color.LTGRAY);
                addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            }
            View row = items.get(i).getView();
            if (row.getParent() != null) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            row.setOnClickListener(new RowClickListener(i));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private final class RowClickListener implements OnClickListener {
        private final int index;

        RowClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onRowClick(index);
            }
        }
    }
}
