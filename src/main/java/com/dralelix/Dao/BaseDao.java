/*
 * Empty serializable base class that the data holder classes extend.
 */
package com.dralelix.Dao;

import java.io.Serializable;

public class BaseDao implements Serializable {

}
