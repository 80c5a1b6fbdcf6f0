/*
 * Builds an alphabetically indexed category list from the shared entries in Sylevo.indexEntries
 * and sorts them by IndexItem's natural order. It then shows them in an IndexableListView with
 * fast scroll. Item clicks and the close button are handled by separate listener classes that
 * receive this activity.
 */
package com.sylevo.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.woozzu.android.widget.IndexableListView;
import com.woozzu.android.widget.IndexItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;

public class CategoryActivity extends Activity {
	/**
	 * Raw list of IndexItem objects, filled once in onCreate and handed to the adapter.
	 */
	ArrayList categories;

	private IndexableListView listView;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.category);

        View v = this.findViewById(R.id.close);
        v.setOnClickListener(new CategoryCloseListener(this));

        categories = new ArrayList();
        // A null indexEntries leaves the list empty rather than failing. Each CategoryEntry is
        // copied into an IndexItem with its id, name and pinyin.
        for (int i = 0; Sylevo.indexEntries != null && i < Sylevo.indexEntries.size(); i++) {
			CategoryEntry entry = (CategoryEntry) Sylevo.indexEntries.get(i);
			IndexItem item = new IndexItem(entry.id, entry.name, entry.pinyin);
            categories.add(item);
		}
        if (categories.size() > 0) {
            // The order here comes from IndexItem's compareTo, so that method decides the order
            // the index bar and adapter see.
            Collections.sort(categories);
		}
        for (ListIterator li = categories.listIterator(); li.hasNext();) {
			IndexItem item = (IndexItem)li.next();
            System.out.println(item.name);
		}
		CategoryAdapter adapter = new CategoryAdapter(this,this,categories);
		listView = (IndexableListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setFastScrollEnabled(true);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(new CategoryItemClickListener(this));
	}
}
