// Stand-in for Fresco's BaseControllerListener (Fresco's image pipeline needs native libraries that cannot run here).
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener<INFO> implements ControllerListener<INFO> {

	@Override
	public void onIntermediateImageSet(String id, INFO imageInfo) {
	}

	@Override
	public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
	}

	@Override
	public void onFailure(String id, Throwable throwable) {
	}
}
