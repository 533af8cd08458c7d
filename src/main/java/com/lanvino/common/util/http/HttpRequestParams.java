/*
 * Mutable description of one request, filled by setters and read by HttpRequestManager when it
 * builds a Volley request. Defaults are String type, Background priority, an empty header map, and
 * no body or content type. URL and method start null, and the method must be set before
 * newRequest, which switches on it. Getters hand out the stored objects themselves, so
 * RedirectFollower edits headers through getHeaders.
 */
package com.lanvino.common.util.http;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestParams {
	
	public HttpRequestParams() {
		
	}

	private String mUrl;
    private EHttpOperationType mMethod;
    private ERequestType mRequestType = ERequestType.String;
    private ERequestPriority mRequestPriority = ERequestPriority.Background;
	private Map<String, String> mHeaders = new HashMap<String, String>();
	private byte[] mBody = null;
	private String mContentType = null;

	
	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public EHttpOperationType getMethod() {
		return mMethod;
	}

	public void setMethod(EHttpOperationType mMethod) {
		this.mMethod = mMethod;
	}
	
	public ERequestPriority getRequestPriority() {
		return mRequestPriority;
	}
	
	public void setRequestPriority(ERequestPriority priority) {
		mRequestPriority = priority;
	}
	
	public ERequestType getRequestType() {
		return mRequestType;
	}	
	
	public void setRequestType(ERequestType requestType) {
		mRequestType = requestType;
	}
	
	public byte[] getBody() {
		return mBody;
	}

	public void setBody(byte[] body) {
		mBody = body;
	}

	public String getContentType() {
		return mContentType;
	}

	public void setContentType(String contentType) {
		mContentType = contentType;
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	/**
	 * Header names are case-sensitive keys; adding the same name again replaces its value.
	 */
	public void addHeader(String key, String value) {
		mHeaders.put(key, value);
	}
}
