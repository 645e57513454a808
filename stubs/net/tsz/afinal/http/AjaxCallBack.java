// Small replacement for afinal's AjaxCallBack (afinal is not served by any registry reached here).
// FinalHttp calls these on the main looper.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
