/*
 * BaseChannel with a featured flag and a layout type; its toString prints the name, the item count
 * and each item in turn.
 */
package com.sylevo.vo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 栏目.
 * 
 */
public final class HomeChannel extends BaseChannel {

	
	public HomeChannel() {
		super();
		// Replaces the list that the superclass constructor has already created with a new empty
		// one.
		this.items = new ArrayList<Object>();
	}

	public HomeChannel(final String name) {
		this.name = name;
		this.items = new ArrayList<Object>();
	}

	public boolean isFeatured;
	
	public int layoutType = 2;

	@Override
	public final String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("[HomeChannel] name:");
		sb.append(this.name);
		sb.append(" list size:");
		// items is set by both constructors, so size() is safe unless the field is later set to
		// null.
		sb.append(this.items.size());
		Iterator<VideoInfo> itr = items.iterator();
		while (itr.hasNext()) {
			sb.append(" ");
			sb.append(itr.next());
		}

		return sb.toString();
	}

}
