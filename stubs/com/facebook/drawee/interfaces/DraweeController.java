// Stand-in for Fresco's DraweeController (Fresco's image pipeline needs native libraries that cannot run here):
// what a SimpleDraweeView is to show and whom it tells when it is shown.
package com.facebook.drawee.interfaces;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;

public interface DraweeController {

	Uri getUri();

	ControllerListener getControllerListener();
}
