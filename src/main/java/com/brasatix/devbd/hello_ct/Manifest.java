/*
 * Holds a custom permission name as a string constant.
 */
package com.brasatix.devbd.hello_ct;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.devbd.cttd.reportcrime.permission.C2D_MESSAGE";
    }
}
