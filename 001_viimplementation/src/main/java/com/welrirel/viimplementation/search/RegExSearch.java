/*
 * Finds a regular expression in a text with java.util.regex, moving forward or backward from a
 * cursor position and wrapping around the text ends. It returns the match as a Region of offset
 * and length. search maps direction and mode onto a start position and one of the two scan
 * helpers. getFlags derives the Pattern flags from the case argument and the ignorecase and
 * smartcase preferences. A pattern that fails to compile is searched literally by SimpleSearch
 * with the same arguments.
 */
package com.welrirel.viimplementation.search;

import com.welrirel.viimplementation.preferences.ViPreferenceService;
import com.welrirel.viimplementation.util.Region;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Regular expression search which uses the java 1.4 or higher regex package.
 */
public class RegExSearch extends Search {

    /**
     * Uses the java regular expression functionality.
     */
    public Region search(String text, String searchString, int direction,
            int mode, int startPos, boolean caseInSensitive) {
        if (searchString == null || searchString.length() == 0){
            return null;
        }
        Matcher matcher = null;
        try{
            // Compiling on each call makes the current ignorecase and smartcase settings apply to
            // this search.
            Pattern pat = Pattern.compile(searchString, getFlags(searchString, caseInSensitive));
            matcher = pat.matcher(text);
        } catch (PatternSyntaxException ex){
            // An invalid pattern, for example one with an unbalanced "(", falls back to an exact
            // substring search instead of throwing.
            SimpleSearch search = new SimpleSearch();
            return search.search(text, searchString, direction, mode, startPos, caseInSensitive);            
        }
        int pos = startPos;
        if (direction == Search.FORWARD) {
            // NEW and NEXT begin one past the cursor. A caller passing startPos -1 gets pos 0, so
            // a match at the first character is found; pos beyond the last index wraps to 0.
            if (mode == Search.NEW || mode == Search.NEXT) {
                if (++pos > text.length() - 1) {
                    pos = 0;
                }
                return searchForward(matcher, text, pos);                
            }
            
            // PREVIOUS inverts the direction. Here startPos 0 gives pos -1, which wraps to the
            // last index of the text.
            if (--pos < 0) {
                pos = text.length() - 1;
            }
            return searchBackward(matcher, text, pos);            
        }
        // A backward search scans backward from one before the cursor for NEW and NEXT, and
        // forward from one after it for PREVIOUS.
        if (mode == Search.NEW || mode == Search.NEXT) {
            if (--pos < 0) {
                pos = text.length() - 1;
            }
            return searchBackward(matcher, text, pos);            
        }        
        if (++pos > text.length() - 1) {
            pos = 0;
        }
        return searchForward(matcher, text, pos);        
    }

    private Region searchForward(Matcher matcher, String text, int startPos) {
        int idx = -1;
        String foundStr = "";
        // find(startPos) resets the matcher; when it fails, find() has no successful previous
        // match to continue from, so it searches from the start of the text, which is the
        // wrap-around.
        if (matcher.find(startPos) || matcher.find()){
            idx = matcher.start();
            foundStr = matcher.group();
        }        
        if (idx != -1) {
            // A zero-width match such as ^ yields a Region of length 0.
            return new Region(idx, foundStr.length());
        }
        return null;        
    }
    
    private Region searchBackward(Matcher matcher, String text, int startPos) {
        int idx = -1;
        int newCursor = -1;
        String foundStr = "";
        // Keeps the last match starting at or before startPos. With matches at 2, 7 and 12 and
        // startPos 9, the result is 7. The ++ moves past each start, so the loop advances; it stops
        // after a match at the text end.
        while (newCursor < text.length() && matcher.find(++newCursor)) {
           newCursor = matcher.start();
           if (newCursor > startPos) {
               break;
           }
           idx = newCursor;
           foundStr = matcher.group();
        }
        // No match started at or before startPos, so the wrap keeps the last match in the whole
        // text. Unlike the forward case, this wrap has no preference check.
        if (idx == -1) {
            newCursor = -1;
            while (newCursor < text.length() && matcher.find(++newCursor)) {
                idx = newCursor = matcher.start();
                foundStr = matcher.group();
            }
        }
        if (idx != -1) {
            return new Region(idx, foundStr.length());
        }        
        return null;        
    }

    private int getFlags(String searchString, boolean caseInSensitive) {
        boolean ignoreCase = ViPreferenceService.getInstance()
                .getBoolean("ignorecase");

        boolean smartCase = ViPreferenceService.getInstance()
                .getBoolean("smartcase");

        // MULTILINE makes ^ and $ match at each line break as well as at the text ends.
        int flags = Pattern.MULTILINE;

        // The explicit caseInSensitive argument wins. Otherwise ignorecase makes matching
        // case-insensitive, unless smartcase is on and the pattern holds an uppercase letter, as
        // in "Foo".
        if (caseInSensitive) {
            flags = flags | Pattern.CASE_INSENSITIVE;

        } else if (ignoreCase) {
            
            if (smartCase) {
                for (int i = 0; i < searchString.length(); i++) {
                    if (Character.isUpperCase(searchString.charAt(i))) {
                        return flags;
                    }
                }
            }
            
            flags = flags | Pattern.CASE_INSENSITIVE;
        }
        return flags;
    }    
}
