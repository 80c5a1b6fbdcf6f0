// Stand-in for the indexed list library the app was built with: only the members the app calls,
// written from its callers.
package com.woozzu.android.widget;

/**
 * A category of the index list: its id, its shown name and its index key (the key's first
 * letter places it under A-Z). Items sort by index key, ignoring case.
 */
public class IndexItem implements Comparable<IndexItem> {
    public String id;
    public String name;
    public String indexKey;

    public IndexItem(String id, String name, String indexKey) {
        this.id = id;
        this.name = name;
        this.indexKey = indexKey;
    }

    @Override
    public int compareTo(IndexItem other) {
        return indexKey.compareToIgnoreCase(other.indexKey);
    }
}
