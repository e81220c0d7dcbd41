/*
 * Runs blocking HTTP GET and SOAP POST calls with Apache HttpClient and hands the status code and
 * body stream to an HttpListener. Every call builds a new DefaultHttpClient with the same
 * parameters and runs on the calling thread. It then calls the listener once and shuts down the
 * client's connection manager. The listener must read the stream inside onResponse. The status is
 * -1 when the request throws, and the stream is non-null only for a 200 reply.
 */
package com.dralelix.webservices;

import com.dralelix.listeners.HttpListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpHelper {

    /**
     * SOAP 1.2 media type, sent as the Content-type header of every POST.
     */
    public static final String CONTENT_TYPE_VALUE = "application/soap+xml; charset=utf-8";

    /**
     * HttpConnectionParams reads these as milliseconds, so 500000 allows 500 seconds each for
     * connecting and for socket reads.
     */
    private final int CONNECTION_TIME_OUT = 500000;

    private final int READ_TIME_OUT = 500000;

/*
*   This method is used for setting the HTTP protocol params
* */
	private HttpParams getHttpParams() {
		// Fresh parameters for each client, so no setting is shared between calls.
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIME_OUT);
		return params;
	}

    private DefaultHttpClient getHttpClient() {
        return new DefaultHttpClient(getHttpParams());
    }

    /*
*   This http method used for get the data of the webservice
* */
    public void getData(String strUrl, HttpListener listener) {
        InputStream inStream = null;
        // Stays -1 when execute throws, which lets the listener tell a transport failure from a
        // real status code.
        int responseCode = -1;
        strUrl = encodeUrl(strUrl);
        HttpGet httpGet = new HttpGet(strUrl);
        DefaultHttpClient httpClient = getHttpClient();
        try {
            HttpResponse response = httpClient.execute(httpGet);
            responseCode = response.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                inStream = entity.getContent();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on every path, exceptions included, so the caller always gets exactly one
        // callback.
        listener.onResponse(responseCode, inStream);
        // Shutdown comes after the listener, because closing the connection manager would cut off
        // a stream that is still being read.
        httpClient.getConnectionManager().shutdown();
    }

    /*
*   This http method used for post the data of the webservice
* */
    public void postData(String serviceUrl, String requestXML, String action, HttpListener listener) {
        InputStream response = null;
        int responseCode = -1;
        serviceUrl = encodeUrl(serviceUrl);
        DefaultHttpClient httpClient = getHttpClient();
        HttpPost httpPost = new HttpPost(serviceUrl);
        httpPost.addHeader(new BasicHeader("Content-type", CONTENT_TYPE_VALUE));
        httpPost.addHeader(new BasicHeader("SOAPAction", action));
        httpPost.addHeader(new BasicHeader("User-Agent", "wsdl2objc"));
        httpPost.addHeader(new BasicHeader("Host", "ws.travelbook.example"));

        try {
            // The XML body is encoded as UTF-8, the charset declared in the Content-type header.
            StringEntity se = new StringEntity(requestXML, "UTF-8");
            httpPost.setEntity(se);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            responseCode = httpResponse.getStatusLine().getStatusCode();
            if (responseCode == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                response = entity.getContent();
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        listener.onResponse(responseCode, response);
        httpClient.getConnectionManager().shutdown();
    }

    /*
* This method for add the encode url
* */
    private String encodeUrl(String url) {
        // Only spaces are escaped: "a b.asmx" becomes "a%20b.asmx", and every other character
        // passes through unchanged.
        url = url.replace(" ", "%20");
        return url;
    }

}
