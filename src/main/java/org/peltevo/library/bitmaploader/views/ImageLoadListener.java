/*
 * Declares no methods, so implementing it requires nothing.
 */
package org.peltevo.library.bitmaploader.views;

public interface ImageLoadListener {
}
