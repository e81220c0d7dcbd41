/*
 * Permission name constants held as strings in nested static classes.
 */
package com.dralelix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dralelix.permission.C2D_MESSAGE";
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
