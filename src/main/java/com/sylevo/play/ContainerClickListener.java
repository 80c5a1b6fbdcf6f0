/*
 * Click listener with an empty onClick; Play sets it on the logo layer, so clicks there do
 * nothing.
 */
package com.sylevo.play;

import android.view.View;

final class ContainerClickListener implements View.OnClickListener {
	final Play play;

	ContainerClickListener(Play paramPlay) {
		this.play = paramPlay;
	}

	@Override
	public final void onClick(View view) {
	}
}
