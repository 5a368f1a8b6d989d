/*
 * Declares one permission name as a string constant in a nested class.
 */
package com.ixvanor.core;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixvanor.clss.permission.C2D_MESSAGE";

    }
}
