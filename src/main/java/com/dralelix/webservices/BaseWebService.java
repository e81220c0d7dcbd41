/*
 * Sends the app's SOAP requests and passes their parsed replies to a DataLoad listener. Each
 * public method builds a request body with BuildRequests and posts it to HOST_URL through a new
 * HttpHelper, using its own SOAPAction name. In the HttpListener callback, a 200 reply is parsed
 * by a BaseHandler chosen by WebService value. HttpHelper.postData runs on the calling thread, so
 * each method returns only after its listener has been called.
 */
package com.dralelix.webservices;

import android.content.Context;

import com.dralelix.handlers.BaseHandler;
import com.dralelix.listeners.DataLoad;
import com.dralelix.listeners.HttpListener;
import com.dralelix.utilities.LogUtils;

import org.apache.http.HttpStatus;

import java.io.InputStream;

public class BaseWebService {
 /*
* This variable denoting the host url of Web Service
* */
    public static final String HOST_URL = System.getProperty("vdm.host.url", "http://ws.travelbook.example/GetCarnet.asmx");
    /*
    * These variable denoting the action url of WebService
    * */
    public static final String SOAP_AUTH_URL = "getAuthent";
    /**
     * Each name is sent as the SOAPAction header next to the matching BuildRequests body in the
     * methods below.
     */
    public static final String SOAP_GET_TOKEN_URL = "GetToken";
    public static final String SOAP_GET_FORGOT_URL = "GetForgotPwd";
    public static final String SOAP_TRIP_BOOK_URL = "GetTripBook";

    /**
     * Kept for the life of this object and used only to build the handlers created in the
     * callbacks.
     */
    private Context context;

    public BaseWebService(Context context) {
        this.context = context;
    }

    /*
*   This method for webservice is used for calling get Authentication web service and
*   it parses the data using handler
* */
    public void getAuthentication(String email, String password, final DataLoad listner) {
        HttpHelper service = new HttpHelper();
        service.postData(HOST_URL, BuildRequests.getAuthentRequest(email, password), SOAP_AUTH_URL, new HttpListener() {
            @Override
            public void onResponse(int httpStatus, final InputStream iStream) {
                LogUtils.infoLog("httpStatus", "" + httpStatus);
                // Only a 200 reply comes with a stream; any other code, including -1 when the
                // request threw, takes the else branch.
                if (httpStatus == HttpStatus.SC_OK) {
                    BaseHandler mHandler = BaseHandler.getHandler(context, WebService.LOGIN, "");
                    // Parsing has to finish inside onResponse, because HttpHelper shuts down its
                    // connection manager as soon as this callback returns.
                    mHandler.parseData(mHandler, iStream);
                    listner.onLoadData(mHandler.getParseData());
                    LogUtils.errorLog("","tets");
                } else {
                    // Failure is still reported through onLoadData, with null, so callers must
                    // treat a null result as an error.
                    listner.onLoadData(null);
                }
            }
        });
    }

    /*
*   This method for webservice is used for calling get Forgout Password web service and
*   it parses the data using handler
* */
    public void getForgetPassword(String email, final DataLoad listner) {
        HttpHelper service = new HttpHelper();
        service.postData(HOST_URL, BuildRequests.getForgotPassword(email), SOAP_GET_FORGOT_URL, new HttpListener() {
            @Override
            public void onResponse(int httpStatus, final InputStream iStream) {
                LogUtils.infoLog("httpStatus", "" + httpStatus);
                if (httpStatus == HttpStatus.SC_OK) {
                    BaseHandler mHandler = BaseHandler.getHandler(context, WebService.FORGOT_PASSWORD, "");
                    mHandler.parseData(mHandler, iStream);
                    listner.onLoadData(mHandler.getParseData());
                } else {
                    listner.onLoadData(null);
                }
            }
        });
    }

    /*
*   This method for webservice is used for calling get Book Trip web service and
*   it parses the data using handler
* */
    synchronized public void getTripBook(final String bookId, String bookKey, final DataLoad listner) {
        // Synchronized on this instance, and postData blocks, so another getTripBook or getToken
        // call on the same object waits until this request and its parsing end.
        LogUtils.errorLog("sync", "" + bookId);
        HttpHelper service = new HttpHelper();
        service.postData(HOST_URL, BuildRequests.getBookTrip(bookId, bookKey), SOAP_TRIP_BOOK_URL, new HttpListener() {
            @Override
            public void onResponse(int httpStatus, final InputStream iStream) {
                LogUtils.infoLog("httpStatus", "" + httpStatus);
                if (httpStatus == HttpStatus.SC_OK) {
                    // The book id goes to the handler here and to onError on failure, so a caller
                    // loading several books can tell which one failed.
                    BaseHandler mHandler = BaseHandler.getHandler(context, WebService.TRIP_BOOK, bookId);
                    // The listener is given to the handler before parseData runs; the login and
                    // forgot-password paths do not set it.
                    mHandler.listner = listner;
                    mHandler.parseData(mHandler, iStream);
                    listner.onLoadData(mHandler.getParseData());
                } else {
                    listner.onError(bookId);
                }
            }
        });

    }

    /*
*   This method for webservice is used for calling get get Token web service and
*   it parses the data using handler
* */
    synchronized public void getToken(String token, String appId, String email, final DataLoad listner) {
        HttpHelper service = new HttpHelper();
        // BuildRequests.getToken takes appId before token, the reverse of this method's parameter
        // order.
        service.postData(HOST_URL, BuildRequests.getToken(appId, token, email), SOAP_GET_TOKEN_URL, new HttpListener() {
            @Override
            public void onResponse(int httpStatus, final InputStream iStream) {
                LogUtils.infoLog("httpStatus", "" + httpStatus);
                if (httpStatus == HttpStatus.SC_OK) {
                    BaseHandler mHandler = BaseHandler.getHandler(context, WebService.GET_TOKEN, "");
                    mHandler.listner = listner;
                    mHandler.parseData(mHandler, iStream);
                    listner.onLoadData(mHandler.getParseData());
                } else {
                    // Unlike getTripBook, no id identifies this request, so onError receives null.
                    listner.onError(null);
                }
            }
        });
    }

}
