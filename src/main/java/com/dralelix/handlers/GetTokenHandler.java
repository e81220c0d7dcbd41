/*
 * Reuses ForgotPasswordHandler's parsing and changes only the name of the element whose text
 * becomes the status.
 */
package com.dralelix.handlers;

/**
 * Collects the status text of GetTokenResult: "success" when the token was recorded.
 */
public class GetTokenHandler extends ForgotPasswordHandler {

	public GetTokenHandler() {
		super("GetTokenResult");
	}
}
