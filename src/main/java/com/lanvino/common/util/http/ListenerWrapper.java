/*
 * Forwards Volley success responses to a listener that can be replaced after queuing, as
 * CachedRequest allows; a null listener drops the response.
 */
package com.lanvino.common.util.http;

import com.android.volley.Response;

public class ListenerWrapper<T> implements Response.Listener<T> {

	Response.Listener<T> mListener = null;

	public ListenerWrapper(Response.Listener<T> listener) {
		setListener(listener);
	}

	public void setListener(Response.Listener<T> listener) {
		mListener = listener;
	}

	@Override
	public void onResponse(T response) {
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
