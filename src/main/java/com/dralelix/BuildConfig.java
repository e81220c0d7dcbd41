package com.dralelix;

 public final class BuildConfig {
	 public final static boolean DEBUG = false;
 }
