/*
 * Runnable whose run(String) stores a message that run() then reads through getMessage.
 */
package vn.com.welvorio.foundation.async;

public abstract class MessageRunnable implements Runnable {
	private String message;
	
	public String getMessage() {
		return message;
	}

	public void run(String message){
		this.message = message;
		run();
	}
}
