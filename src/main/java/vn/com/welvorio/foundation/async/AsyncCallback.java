/*
 * Turns service outcomes into messages for a CallbackHandler: a failure sends what 0 with the
 * Throwable in obj, and a success sends what 1 with the result.
 */
package vn.com.welvorio.foundation.async;

import android.os.Message;

public class AsyncCallback<T> implements ServiceMethodCallback<T>{

private CallbackHandler<T> handler;
	
	public AsyncCallback(CallbackHandler<T> handler){
		this.handler = handler;
	}
	
	@Override
	public void onFailure(Throwable caught) {
		// With a null handler the outcome is dropped.
		if(handler!=null){
			Message msg = new Message();
			// 0 = failure message
			msg.what = 0;
			msg.obj = caught;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onSuccess(T result) {
		if(handler!=null){
			Message msg = new Message();
			// 1 = success message
			msg.what = 1;
			msg.obj = result;
			handler.sendMessage(msg);
		}

	}
	
	public void cancel() {
		this.handler.cancel();
	}

}
