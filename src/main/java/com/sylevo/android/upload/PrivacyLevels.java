/*
 * Static lookup from the integer privacy codes 0, 1 and 4 to their text labels.
 */
package com.sylevo.android.upload;

import java.util.HashMap;
import java.util.Map;

public final class PrivacyLevels {
	public static final Map labels = new HashMap();
	static {
		labels.put(0, "all");
		labels.put(1, "friend");
		labels.put(4, "password");
	}
}
