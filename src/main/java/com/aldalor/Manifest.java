/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.aldalor;

public final class Manifest {
    public static final class permission {
        public static final String aldalor = "getui.permission.GetuiService.com.aldalor";
    }
}
