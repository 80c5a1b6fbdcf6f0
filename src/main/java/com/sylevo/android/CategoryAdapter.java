/*
 * Lists IndexItem categories by name and maps the letters A to Z to list positions for an index
 * bar. getSections supplies the letters, and getPositionForSection turns a chosen letter into the
 * first row whose indexKey starts with that letter or an earlier one. Each row is built from the
 * category_list layout and shows the item's name.
 */
package com.sylevo.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.woozzu.android.widget.IndexItem;

import java.util.List;

final class CategoryAdapter extends ArrayAdapter<IndexItem>
        implements SectionIndexer {
    final CategoryActivity activity;
    private int layoutResId = R.layout.category_list;
    /**
     * Section i is the i-th letter here, so section indexes run from 0 to 25.
     */
    private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public CategoryAdapter(final CategoryActivity activity,
            final Context context, final List<IndexItem> objects) {
        super(context, R.layout.category_list, objects);
        this.activity = activity;
    }

    /**
     * Walks back from the requested letter to the nearest earlier letter that has items. For
     * example, with no C items, section 2 returns the first item starting with B. It returns 0
     * when nothing matches. section must be below 26. Every item's indexKey must be non-empty.
     */
    @Override
    public final int getPositionForSection(int section) {
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                // Only the first character is compared, ignoring case, so an indexKey of "b..." or
                // "B..." both match section 1.
                if (String.valueOf(getItem(j).indexKey.charAt(0))
                        .equalsIgnoreCase(String.valueOf(alphabet.charAt(i))))
                    return j;
            }
        }
        return 0;
    }

    @Override
    public final int getSectionForPosition(int arg0) {
        // Every position reports section 0, whatever its letter.
        return 0;
    }

    @Override
    public final Object[] getSections() {
        // One single-letter string per alphabet character, in order, so the array has 26 entries
        // that line up with the section indexes.
        String[] sections = new String[alphabet.length()];
        for (int i = 0; i < alphabet.length(); i++)
            sections[i] = String.valueOf(alphabet.charAt(i));
        return sections;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout itemView = null;
        final IndexItem item = getItem(
                position);

        // convertView is ignored, so each call inflates a fresh row.
        itemView = new LinearLayout(getContext());
        final LayoutInflater li = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout is placed inside itemView, which is then searched
        // for the text view.
        li.inflate(layoutResId, itemView, true);
        final TextView textView = (TextView) itemView
                .findViewById(R.id.online_user_list_item_textview);
        textView.setText(item.name);
        return itemView;
    }
}
