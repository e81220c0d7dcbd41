/*
 * Reads the login service's SAX response and turns the JSON text inside its getAuthentResult
 * element into a list of books. Text builds up in characters while BaseHandler marks an element
 * open. When getAuthentResult closes, the text is parsed and getContent fills vecBook from the
 * bkList array, but only when status is "0". Callers run parseData with this handler and then read
 * the list through getParseData.
 */
package com.dralelix.handlers;

import com.dralelix.Dao.BooKDao;
import com.dralelix.utilities.Tools;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AuthHandler extends BaseHandler {


    /**
     * Null until a getAuthentResult element is handled, and set back to null when status is not
     * "0".
     */
    private Vector<BooKDao> vecBook;
    private JSONObject jsonObject = null;

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        // localName is only filled because parseData turns on namespace awareness; the match
        // ignores case.
        if (localName.equalsIgnoreCase("getAuthentResult")) {
            try {
                jsonObject = new JSONObject(currentValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Text that is not JSON leaves no object to read.
            if (jsonObject != null)
                getContent();
        }


    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        // startElement clears currentValue, so this holds only the text after the most recent
        // start tag, with chunks of one text node joined in order.
        if (currentElement) {
            currentValue = currentValue + new String(ch, start, length);
        }
    }


    /**
     * Needs jsonObject set. A missing or non-array "bkList" makes getJSONArray throw before status
     * is read, so vecBook keeps its earlier value.
     */
    public void getContent() {
        try {
            JSONArray array = jsonObject.getJSONArray("bkList");
            String status = jsonObject.getString(BookJsonStrings.KEY_STATUS);
            if (status.equalsIgnoreCase("0")) {

                if (array != null) {
                    vecBook = new Vector<BooKDao>();
                    BooKDao bean;

                    JSONObject json = null;
                    int lenth = array.length();
                    for (int i = 0; i < lenth; i++) {

                        bean = new BooKDao();
                        json = array.getJSONObject(i);
                        if (json != null) {
                            // getString uses optString, so an absent key gives an empty string
                            // rather than an exception.
                            bean.bookImage = getString(json,
                                    BookJsonStrings.KEY_BKIMG);
                            bean.bookKey = getString(json, "bkKey");
                            bean.bookMapSize = getString(json, "bkSize");
                            bean.bookTitle = getString(json, "bkTitle");
                            bean.bookdatedispo = Tools.changeDateFormate(getString(json,
                                    "bkdatedispo"));
                            bean.bookId = getString(json, BookJsonStrings.KEY_BKID);
                            bean.bookTimestp = getString(json, BookJsonStrings.KEY_BKTIMESTP);
                            vecBook.add(bean);
                        }

                    }

                }
            } else {
                vecBook = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public Object getParseData() {
        return vecBook;
    }

}
