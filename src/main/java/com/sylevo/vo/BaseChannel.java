/*
 * Paging state for one channel: the items loaded so far, page number and size, loaded and total
 * counts, and a flag for more pages.
 */
package com.sylevo.vo;

import java.util.ArrayList;

/**
 * 频道
 * 
 * 
 */
public class BaseChannel {
	
	public BaseChannel() {
		this.items = new ArrayList<Object>();
	}

	public BaseChannel(String name) {
		this.name = name;
		this.items = new ArrayList<Object>();
	}
	
	public String name;

	public int pageSize = 30;
	
	/** 页码*/
	public int page = 0;
	
	/** 已经取得的数量*/
	public int loadedCount = 0;
	
	/**
	 * Starts at -1 until a reply gives the total.
	 */
	public int totalCount = -1;

	/**
	 * Raw list that both constructors create empty, so it is not null after construction.
	 */
	public ArrayList items;
	
	public boolean hasMore;

	public String subtitle;

	public String type;

	public String listUrl;
}
