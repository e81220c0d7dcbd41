package com.dralelix.listeners;

import java.io.InputStream;

/**
 * Receives a response stream tagged with the request type that produced it.
 */
public interface HttpListener {
	public void onResponse(int reqestType, InputStream inputStream);
}
