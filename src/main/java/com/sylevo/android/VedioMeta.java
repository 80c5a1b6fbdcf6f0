package com.sylevo.android;

/**
 * Plain public fields with no checks. Any of them may be null.
 */
public final class VedioMeta {
	
	public String id;
	
	public String name;
	
	public String title;

	public String content;

	public String imageUrl;
	

}
