/*
 * Declares an empty marker type used for ObservableScrollView's listener field.
 */
package com.sylevo.widget;

public interface ScrollListener {
}
