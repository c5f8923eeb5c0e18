/*
 * Holds the application's C2D_MESSAGE permission name as a string constant.
 */
package com.velmedor.appchart;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.velmedor.appchart.permission.C2D_MESSAGE";
    }
}
