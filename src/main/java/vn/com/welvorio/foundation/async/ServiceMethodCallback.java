/*
 * Receives a service call's outcome: either its error or its result.
 */
package vn.com.welvorio.foundation.async;

public interface ServiceMethodCallback<T> {
	void onFailure(Throwable caught);
	void onSuccess(T result);
}
