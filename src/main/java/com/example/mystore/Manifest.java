/*
 * Declares one custom permission name as a constant string.
 */
package com.example.mystore;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.example.mystore.permission.JPUSH_MESSAGE";
    }
}
