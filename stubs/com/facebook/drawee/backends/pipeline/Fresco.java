// Stand-in for Fresco's entry point (Fresco's image pipeline needs native libraries that cannot run here).
// SimpleDraweeView loads images by itself, so there is nothing to set up.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

	public static void initialize(Context context) {
	}

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
