// Stand-in for Fresco's ControllerListener (Fresco's image pipeline needs native libraries that cannot run here).
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {

	void onIntermediateImageSet(String id, INFO imageInfo);

	void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

	void onFailure(String id, Throwable throwable);
}
