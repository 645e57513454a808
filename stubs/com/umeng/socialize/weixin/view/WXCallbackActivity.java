// Stand-in for Umeng share (not served by any registry reached here): the screen WeChat calls back into after a share.
// Nothing comes back from WeChat here, so it just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
