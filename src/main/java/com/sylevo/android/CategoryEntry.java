/*
 * Plain holder of public text fields for one category entry.
 */
package com.sylevo.android;

public final class CategoryEntry {
	
	public String letter;
	
	public String id;
	
	public String name;

	public String character;

	public String pinyin;
	

}
