// Stand-in for Umeng share (not served by any registry reached here): the share panel's settings; only the SSO handler is kept.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private UMSsoHandler ssoHandler;

	/**
	 * Only one handler is kept here, so a second call replaces the first; Umeng keeps one per
	 * platform.
	 */
	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandler = handler;
	}

	/** The handler set with setSsoHandler when its request code is this one, else null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandler != null && ssoHandler.getRequestCode() == requestCode ? ssoHandler : null;
	}

	public void closeToast() {
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
	}
}
