/*
 * A SAX handler built on BaseHandler's currentElement and currentValue: while currentElement is
 * true, text is appended, and when the result element closes its trimmed text becomes the status.
 * The protected constructor lets a subclass pick another result element name.
 */
package com.dralelix.handlers;

import org.xml.sax.SAXException;

/**
 * Collects the status text of GetForgotPwdResult: "0" when the mail was sent. GetTokenHandler
 * reads its own result element the same way.
 */
public class ForgotPasswordHandler extends BaseHandler {

	private String resultElement;
	/**
	 * Stays null until the result element closes; if the element appears more than once, the last
	 * one wins.
	 */
	private String status;

	public ForgotPasswordHandler() {
		this("GetForgotPwdResult");
	}

	protected ForgotPasswordHandler(String resultElement) {
		this.resultElement = resultElement;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// Matches the local name without regard to case, so a namespace prefix or different casing
		// does not stop the match.
		if (localName.equalsIgnoreCase(resultElement)) {
			status = currentValue.trim();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (currentElement) {
			// SAX may deliver one element's text in several calls, so the chunks are joined rather
			// than replaced.
			currentValue = currentValue + new String(ch, start, length);
		}
	}

	/**
	 * Null when the result element was not parsed.
	 */
	@Override
	public Object getParseData() {
		return status;
	}
}
