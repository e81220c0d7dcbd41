/*
 * Pairs one result column's name with its value for DatabaseHelper.get.
 */
package com.dralelix.database;

public class DictionaryEntry {
	public String key;
	public Object value;
}
