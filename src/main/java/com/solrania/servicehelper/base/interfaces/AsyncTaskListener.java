/*
 * Callback contract for an asynchronous request: failure, typed result, or cancellation.
 */
package com.solrania.servicehelper.base.interfaces;

public interface AsyncTaskListener<V> {
	public abstract void onFail(Throwable th);

	public abstract void onComplete(V result);

	public abstract void onCancel();
}
