/*
 * Names the side FixedImage keeps; its ratio derives the other side.
 */
package com.sylevo.widget;

public enum FixedDimension {
    width, height
}
