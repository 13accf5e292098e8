/*
 * Finds a regular expression in a text with the Jakarta RE engine, moving forward or backward from
 * a cursor position and wrapping around the text ends. It returns the match as a Region of offset
 * and length. The public search method turns direction and mode into a start position and one of
 * the two scan helpers. getFlags builds the match flags from the case argument and the ignorecase
 * and smartcase preferences. A pattern that fails to compile is searched as plain text by
 * SimpleSearch instead.
 */
package com.welrirel.viimplementation.search;

import com.welrirel.viimplementation.preferences.ViPreferenceService;
import com.welrirel.viimplementation.util.Region;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Regular expression search which uses the Jakarta RE package.
 */
public class JakartaRegExSearch extends Search {
    
    /**
     * Uses the jakarta regular expression functionality.
     */
    public Region search(String text, String searchString, int direction,
            int mode, int startPos, boolean caseInSensitive) {
        if (searchString == null || searchString.length() == 0){
            return null;
        }
        RE re = null;
        try{
            // The pattern is compiled on every call, so a change to ignorecase or smartcase takes
            // effect on the next search.
            re = new RE(searchString, getFlags(searchString, caseInSensitive));
        } catch (RESyntaxException ex){
            // An invalid pattern, such as one with an unbalanced "(", is searched literally with
            // the same arguments rather than failing.
            SimpleSearch search = new SimpleSearch();
            return search.search(text, searchString, direction, mode, startPos, caseInSensitive);            
        }
        int pos = startPos;
        if (direction == Search.FORWARD) {
            // NEW and NEXT start one past the cursor, so a match at the cursor itself is skipped;
            // with a text of length 10 and startPos 9, pos becomes 10, past the last index, and
            // wraps to 0.
            if (mode == Search.NEW || mode == Search.NEXT) {
                if (++pos > text.length() - 1) {
                    pos = 0;
                }
                return searchForward(re, text, pos);                
            }
            
            // PREVIOUS reverses the direction: a forward search steps back one place and scans
            // backward.
            if (--pos < 0) {
                pos = text.length() - 1;
            }
            return searchBackward(re, text, pos);            
        }
        // For a backward search, NEW and NEXT scan backward from one before the cursor, and
        // PREVIOUS scans forward from one after it.
        if (mode == Search.NEW || mode == Search.NEXT) {
            if (--pos < 0) {
                pos = text.length() - 1;
            }
            return searchBackward(re, text, pos);            
        }        
        if (++pos > text.length() - 1) {
            pos = 0;
        }
        return searchForward(re, text, pos);        
    }

    private Region searchForward(RE re, String text, int startPos) {
        int idx = -1;
        String foundStr = "";
        if (re.match(text, startPos)){
            idx = re.getParenStart(0);
            foundStr = re.getParen(0);
        }        
        // When nothing matches from startPos, the first match from the start of the text is taken;
        // shouldWrapScan always returns true, so this wrap is always tried.
        if (idx == -1 && shouldWrapScan() && re.match(text)){
            idx = re.getParenStart(0);
            foundStr = re.getParen(0);
        }        
        if (idx != -1) {
            return new Region(idx, foundStr.length());
        }
        return null;        
    }
    
    private Region searchBackward(RE re, String text, int startPos) {
        int idx = -1;
        int newCursor = -1;
        String foundStr = "";
        // Walks all matches from the text start and keeps the last one that begins at or before
        // startPos; each ++ moves one past the previous start so the scan advances. With matches
        // at 0, 5 and 11 and startPos 5, the result is 5.
        while (re.match(text, ++newCursor)) {
           newCursor = re.getParenStart(0);
           if (newCursor > startPos) {
               break;
           }
           idx = newCursor;
           foundStr = re.getParen(0);
        }
        // With no match at or before startPos, the wrap keeps the last match anywhere in the text,
        // the one nearest its end.
        if (idx == -1 && shouldWrapScan()) {
            newCursor = -1;
            while (re.match(text, ++newCursor)) {
                idx = newCursor = re.getParenStart(0);
                foundStr = re.getParen(0);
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

        // MATCH_MULTILINE lets ^ and $ match at line breaks inside the text, not only at its ends.
        int flags = RE.MATCH_MULTILINE;

        // The caseInSensitive argument forces case-independent matching. Otherwise ignorecase
        // applies, and with smartcase any uppercase letter in the pattern keeps the search
        // case-sensitive, so "Foo" matches only "Foo" while "foo" also matches "FOO".
        if (caseInSensitive) {
            flags = flags | RE.MATCH_CASEINDEPENDENT;

        } else if (ignoreCase) {
            
            if (smartCase) {
                for (int i = 0; i < searchString.length(); i++) {
                    if (Character.isUpperCase(searchString.charAt(i))) {
                        return flags;
                    }
                }
            }
            
            flags = flags | RE.MATCH_CASEINDEPENDENT;
        }
        return flags;
    }
    
    private boolean shouldWrapScan() {
        return true;
    }
}
