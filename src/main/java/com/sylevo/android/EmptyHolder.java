/*
 * Declares an empty final class with no fields or methods.
 */
package com.sylevo.android;

public final class EmptyHolder {
}
