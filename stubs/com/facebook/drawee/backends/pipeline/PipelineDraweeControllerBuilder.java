// Stand-in for Fresco's controller builder (Fresco's image pipeline needs native libraries that cannot run here).
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeControllerBuilder {

	private Uri uri;
	private ControllerListener listener;

	public PipelineDraweeControllerBuilder setUri(Uri uri) {
		this.uri = uri;
		return this;
	}

	public PipelineDraweeControllerBuilder setControllerListener(ControllerListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Holds only the URI and listener; unlike Fresco's controller, it runs no image pipeline.
	 */
	public DraweeController build() {
		final Uri u = uri;
		final ControllerListener l = listener;
		return new DraweeController() {
			@Override
			public Uri getUri() {
				return u;
			}

			@Override
			public ControllerListener getControllerListener() {
				return l;
			}
		};
	}
}
