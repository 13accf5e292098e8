/*
 * Finds an exact substring in a text, forward or backward from a cursor position, wrapping around
 * the text ends, and returns it as a Region. It follows the same direction, mode and case rules as
 * the regular expression searches, which call it when their pattern fails to compile.
 * Case-insensitive search works by lowercasing both strings before the index lookups.
 */
package com.welrirel.viimplementation.search;

import com.welrirel.viimplementation.preferences.ViPreferenceService;
import com.welrirel.viimplementation.util.Region;

/**
 * Simple substring search strategy class. 
 */
public class SimpleSearch extends Search {
    
    /**
     * Searches the searchString in the given direction starting from the given
     * cursor position using simple exact search. Depends on {@link Search#NEW},
     * {@link Search#PREVIOUS} or {@link Search#NEXT}.
     * Flag for case insensitive search <b>caseInSensitive</b>
     */
    public Region search(String textStr, String search, int direction,int mode, int startPos, boolean caseInSensitive) {
        boolean ignoreCase = ViPreferenceService.getInstance().getBoolean("ignorecase");
        boolean smartCase = ViPreferenceService.getInstance().getBoolean("smartcase");
        int idx;
        
        String searchString = search;
        String text = textStr;
        
        // Lowercasing both the text and the search string lets indexOf and lastIndexOf compare
        // them without regard to case.
        if (caseInSensitive){
            text = text.toLowerCase();
            searchString = searchString.toLowerCase();
        } else if (ignoreCase){
            boolean found = false;
            // Smartcase inspects the original search string: any uppercase letter keeps the search
            // case-sensitive, so "Abc" ignores "abc".
            if (smartCase){
                for (int i = 0; i<search.length(); i++){
                    if (Character.isUpperCase(search.charAt(i))){
                        found = true;                    
                    }
                }
            }
            if (!found){
                text = text.toLowerCase();
                searchString = searchString.toLowerCase();
            }
        }
        
        int pos = startPos;
        
        if (direction == Search.FORWARD) {
            if (mode == Search.NEW || mode == Search.NEXT) {
                // With text "abcabc" and search "abc", startPos 0 gives pos 1 and finds 3;
                // startPos 3 gives pos 4, which finds nothing, so the search wraps to 0.
                if (++pos > text.length() - 1) {
                    pos = 0;
                }
                idx = text.indexOf(searchString, pos);
                if (idx == -1) {
                    idx = text.indexOf(searchString);
                }
            } else {
                if (--pos < 0) {
                    pos = text.length() - 1;
                }
                // lastIndexOf with pos finds the last occurrence starting at or before pos. If
                // there is none, the plain lastIndexOf wraps to the last occurrence in the whole
                // text.
                idx = text.lastIndexOf(searchString, pos);
                if (idx == -1) {
                    idx = text.lastIndexOf(searchString);
                }
            }
        } else {
            if (mode == Search.NEW || mode == Search.NEXT) {
                if (--pos < 0) {
                    pos = text.length() - 1;
                }
                idx = text.lastIndexOf(searchString, pos);
                if (idx == -1) {
                    idx = text.lastIndexOf(searchString);
                }
            } else {
                if (++pos > text.length() - 1) {
                    pos = 0;
                }
                idx = text.indexOf(searchString, pos);
                if (idx == -1) {
                    idx = text.indexOf(searchString);
                }
            }
        }
        if (idx != -1) {
            // The length is taken from the possibly lowercased search string.
            return new Region(idx, searchString.length());
        }
        return null;
    }
}
