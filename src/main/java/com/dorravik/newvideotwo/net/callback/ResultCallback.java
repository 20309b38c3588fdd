package com.dorravik.newvideotwo.net.callback;

/**
 * Receives an asynchronous result as either a typed response or an error.
 */
public interface ResultCallback<T> {
	
    public void onSuccess(T response);

    public void onFailure(Throwable error);
}
