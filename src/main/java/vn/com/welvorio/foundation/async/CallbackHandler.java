package vn.com.welvorio.foundation.async;

import android.os.Handler;
import android.os.Message;

/**
 * Runs the callbacks of an AsyncCallback on the thread that made this handler:
 * what 1 = success (obj the result), what 0 = failure (obj the Throwable).
 */
public abstract class CallbackHandler<T> extends Handler {
	private boolean cancelled = false;

	public abstract void onSuccess(T result);

	public abstract void onFailure(Throwable caught);

	/**
	 * No callback runs after this, also for messages already sent.
	 */
	public void cancel() {
		cancelled = true;
		removeMessages(0);
		removeMessages(1);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (cancelled) {
			return;
		}
		if (msg.what == 1) {
			onSuccess((T) msg.obj);
		} else if (msg.what == 0) {
			onFailure((Throwable) msg.obj);
		}
	}
}
