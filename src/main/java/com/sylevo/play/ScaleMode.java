/*
 * Declares two constants, SEG and DEFAULT, with no fields or methods.
 */
package com.sylevo.play;

enum ScaleMode {
	SEG, 
	DEFAULT
}
