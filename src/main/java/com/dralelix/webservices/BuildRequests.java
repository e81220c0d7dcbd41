/*
 * Each public method passes the SOAPAction constant from BaseWebService, plus its name/value
 * pairs, to envelope, which joins the text in a StringBuilder; the parameters appear in the order
 * they are given.
 */
package com.dralelix.webservices;

/**
 * SOAP 1.2 envelopes of the four web service calls. Each call is one element named after its
 * SOAPAction, holding one child element per parameter.
 */
public class BuildRequests {

	public static String getAuthentRequest(String email, String password) {
		return envelope(BaseWebService.SOAP_AUTH_URL, "email", email, "password", password);
	}

	public static String getForgotPassword(String email) {
		return envelope(BaseWebService.SOAP_GET_FORGOT_URL, "email", email);
	}

	public static String getBookTrip(String bookId, String bookKey) {
		return envelope(BaseWebService.SOAP_TRIP_BOOK_URL, "bkId", bookId, "bkKey", bookKey);
	}

	public static String getToken(String appId, String token, String email) {
		return envelope(BaseWebService.SOAP_GET_TOKEN_URL, "appId", appId, "token", token, "email", email);
	}

	/**
	 * namesAndValues alternates parameter names and values; values are escaped for XML.
	 */
	private static String envelope(String action, String... namesAndValues) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>");
		sb.append("<" + action + " xmlns=\"http://tempuri.org/\">");
		// The array is read in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
		// last name.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// A null value becomes an empty element.
			String value = namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1];
			// & is replaced first, so the entities added for < and > are not escaped again:
			// "a<b&c" becomes "a&lt;b&amp;c".
			value = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			// Names are written unescaped; only the values go through the replacements above.
			sb.append("<" + namesAndValues[i] + ">" + value + "</" + namesAndValues[i] + ">");
		}
		sb.append("</" + action + "></soap12:Body></soap12:Envelope>");
		return sb.toString();
	}
}
