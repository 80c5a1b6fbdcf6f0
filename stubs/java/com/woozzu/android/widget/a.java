// Stand-in for the indexed list library the app was built with: only the members the app calls,
// written from its callers.
package com.woozzu.android.widget;

/**
 * A category of the index list: a is its id, b its shown name, c its index key (its first
 * letter places it under A-Z). Items sort by c, ignoring case.
 */
public class a implements Comparable<a> {
    public String a;
    public String b;
    public String c;

    public a(String a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public int compareTo(a other) {
        return c.compareToIgnoreCase(other.c);
    }
}
