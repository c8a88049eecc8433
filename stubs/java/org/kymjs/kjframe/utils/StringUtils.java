// Stand-in for KJFrame's StringUtils: only isEmpty. Written from this app's callers.
package org.kymjs.kjframe.utils;

public class StringUtils {

    private StringUtils() {
    }

    /** True for null or a zero-length text. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
