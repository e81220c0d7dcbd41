/*
 * Names each call; BaseWebService passes one to BaseHandler.getHandler to choose how a reply is
 * parsed.
 */
package com.dralelix.webservices;

public enum WebService {

    /*
* This  is denoting the Authentication called
* */
    LOGIN,
    /*
* This  is denoting the ForgotPassword called
* */
    FORGOT_PASSWORD,
    /*
* This  is denoting the Trip booking
* */
    TRIP_BOOK,
    /*
* This  is denoting the Token generated from server
* */
    GET_TOKEN;


}
