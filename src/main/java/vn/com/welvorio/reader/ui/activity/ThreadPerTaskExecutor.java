/*
 * Runs each submitted task on a new thread of its own, with no pooling.
 */
package vn.com.welvorio.reader.ui.activity;

import java.util.concurrent.Executor;

class ThreadPerTaskExecutor implements Executor {
	public void execute(Runnable r) {
		new Thread(r).start();
	}
}
