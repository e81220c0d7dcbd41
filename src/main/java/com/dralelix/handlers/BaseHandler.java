/*
 * Supplies the shared SAX plumbing for the web-service response handlers. startElement marks an
 * element open and clears currentValue, and endElement marks it closed, so subclasses that call
 * super first and append in characters collect each element's text. getHandler picks the subclass
 * for a WebService value. parseData runs a namespace-aware parse that feeds events into the
 * handler it is given, after which getParseData returns what that subclass built. The JSON helpers
 * wrap org.json's opt lookups so missing keys yield defaults.
 */
package com.dralelix.handlers;

import android.content.Context;

import com.dralelix.listeners.DataLoad;
import com.dralelix.webservices.WebService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseHandler extends DefaultHandler {
	public DataLoad listner;
	public boolean currentElement = false;
	public String currentValue = "";
	public Object data;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		currentElement = false;
	}

	/**
	 * Only LOGIN, FORGOT_PASSWORD, TRIP_BOOK and GET_TOKEN get a handler; any other value returns
	 * null. Context and key reach only TripBookHandler.
	 */
	public static BaseHandler getHandler(Context context, WebService webService,
			String key) {
		BaseHandler baseHandler = null;
		switch (webService) {
		case LOGIN:
			baseHandler = new AuthHandler();
			break;
		case FORGOT_PASSWORD:
			baseHandler = new ForgotPasswordHandler();
			break;
		case TRIP_BOOK:
			baseHandler = new TripBookHandler(context, key);
			break;
		case GET_TOKEN:
			baseHandler = new GetTokenHandler();
			break;

		}
		return baseHandler;
	}

	/**
	 * Parse errors are printed, not thrown, so a caller sees failure only through what
	 * getParseData returns. All of the handler's callbacks run before this returns.
	 */
	public void parseData(BaseHandler baseHandler, InputStream reponse) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handlers match elements by localName, which the parser fills only with
			// namespace processing on.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// Do not resolve external entities in the response
			try {
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e1) {
				e1.printStackTrace();
			}
			reader.setContentHandler(baseHandler);
			reader.parse(new InputSource(reponse));
		} catch (ParserConfigurationException e1) {

			e1.printStackTrace();
		} catch (SAXException e1) {

			e1.printStackTrace();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
	}

	public abstract Object getParseData();

	/**
	 * Each opt helper returns a default when the key or index is absent or cannot be converted:
	 * false, null, empty string or 0.
	 */
	public boolean getBoolean(JSONObject jsonObject, String nm) {

		return jsonObject.optBoolean(nm);

	}

	public JSONArray getJsonArray(JSONObject jsonObject, String sectionName) {

		return jsonObject.optJSONArray(sectionName);

	}

	public JSONObject getJsonObject(JSONArray jsonObject, int sectionName) {

		return jsonObject.optJSONObject(sectionName);

	}

	public String getString(JSONObject jsonObject, String name) {

		return jsonObject.optString(name);

	}

	public int getInt(JSONObject jsonObject, String name) {

		return jsonObject.optInt(name);

	}

	public static String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		// Lines are rejoined with "\n", so "a\r\nb" becomes "a\nb\n", with a newline after the
		// last line too; the reader uses the platform default charset.
		StringBuilder sb = new StringBuilder();

		String line = null;
		try 
		{
			while ((line = reader.readLine()) != null) 
			{
				sb.append(line + "\n");
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			try
			{
				is.close();
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
