package com.dralelix.listeners;

import java.io.InputStream;

/**
 * Receives a response stream with the HTTP status code of the response, or -1 when none came.
 */
public interface HttpListener {
	public void onResponse(int httpStatus, InputStream inputStream);
}
