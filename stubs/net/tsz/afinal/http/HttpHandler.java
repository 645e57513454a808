// Small replacement for afinal's HttpHandler (afinal is not served by any registry reached here):
// the handle of one running request; stop() ends a download and silences its callbacks.
package net.tsz.afinal.http;

public class HttpHandler<T> {

	private volatile boolean stop;

	public void stop() {
		stop = true;
	}

	public boolean isStop() {
		return stop;
	}
}
