// Stand-in for Umeng share (not served by any registry reached here): a platform's sign-in handler; signing in does nothing here.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	/** The request code that the platform's sign-in screen answers onActivityResult with. */
	public abstract int getRequestCode();

	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
