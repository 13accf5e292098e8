package com.welrirel.viimplementation.util;

public class InsertBufferUtils {

    /**
     * returns the content of a fresh buffer sized for the text,
     * which is an empty string
     */
    public static String prepareInsertBuffer(String text) {
        // The capacity only affects allocation. The result is always "".
        StringBuffer newBuffer = new StringBuffer(text.length());
        return newBuffer.toString();
    }
}
