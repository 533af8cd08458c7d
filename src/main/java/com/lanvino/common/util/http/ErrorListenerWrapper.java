/*
 * Passes Volley error callbacks to a listener that can be replaced after queuing, as CachedRequest
 * allows; with a null listener the error is dropped.
 */
package com.lanvino.common.util.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorListenerWrapper implements Response.ErrorListener {
	
	Response.ErrorListener mListener = null;
	
	public ErrorListenerWrapper(Response.ErrorListener listener) {
		setListener(listener);		
	}

	public void setListener(Response.ErrorListener listener) {
		mListener = listener;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		if (mListener != null) {
			mListener.onErrorResponse(error);
		}
	}
	
	
}
