package com.welrirel.viimplementation.search;

import com.welrirel.viimplementation.layer.ViLayer;
import com.welrirel.viimplementation.layer.ViLayerManager;
import com.welrirel.viimplementation.util.DocumentAnalyzer;
import com.welrirel.viimplementation.util.Region;

import java.util.Vector;

/**
 * Helper class to get all matches in a text or in a selection of it.
 */
public class GetOccurences {
    
    /**
     * Returns vector with regions which represent occurences of the match
     * string <b>match</b> in text <b>text</b>. <b>caseInSensitive</b> tells
     * the method if the match string is case-insensitive or not. Global means that
     * the method searches for the occurences anywhere in the document. If not global
     * only the first occurence in a line will be found.
     */
    public static Vector getAll(String text, String match, boolean global,
            boolean caseInSensitive) {
        Region startingSelection = new Region(0, text.length());
        return get(text, startingSelection, match, global, caseInSensitive);
    }

    public static Vector getInSelection(String text, String match, Region region,
            boolean global, boolean caseInSensitive) {
        return get(text, region, match, global, caseInSensitive);
    }
    
    /**
     * Returns vector with regions which represent occurences of the match
     * string <b>match</b> in selection <b>startingSelection</b> of text
     * <b>text</b>. <b>caseInSensitive</b> tells the method if the match
     * string is case-insensitive or not. Global means that the method
     * searches for the occurences anywhere in the selection. If not
     * global only the first occurence in a line will be found.
     */
    private static Vector get(String text, Region startingSelection,
            String match, boolean global, boolean caseInSensitive) {

        ViLayer viLayer = ViLayerManager.getInstance().getCurrentLayer();
        // Line numbers come from the current layer's analyzer, so text must be that layer's
        // document for the one-per-line rule to work.
        DocumentAnalyzer analyzer = viLayer.getDocumentAnalyzer();
        
        // A fresh instance keeps the remembered last search local to this loop, since searchNext
        // relies on it.
        Search search = SearchFactory.getNewRegExpSearch();
        // The search starts one past the given position, so it is given the position before the
        // selection; a match on the selection's first character is then found first.
        Region result = search.search(text, match, Search.FORWARD, startingSelection.getOffset() - 1, caseInSensitive);
        int lastLineNr = -1;

        Vector locations = new Vector();
        Vector occurences = new Vector();

        while (result != null) {
            int foundOffset = result.getOffset();
            // The search wraps around the text, so a repeated offset means every match has been
            // visited. This is the only exit besides a null result.
            if (isLocationPassed(locations, foundOffset)) {
                break;
            }
            locations.add(new Integer(foundOffset));
                        
            // The selection end is exclusive. With offset 10 and length 5, matches starting at 10
            // through 14 are accepted.
            if (foundOffset >= startingSelection.getOffset()
                    && foundOffset <= startingSelection.getOffset()
                            + startingSelection.getLength() - 1) {

                int lineNr = analyzer.getLinePosOfOffset(result.getOffset());
                // When not global, only the first accepted match on a line is kept. Overlapping
                // matches are always dropped.
                if ((global 
                        || (lastLineNr != lineNr))
                                && (!isSubSelection(occurences, result))) {
                    occurences.add(result);
                    lastLineNr = lineNr;
                }
            }
            // The search advances one past this start, so overlapping matches are also reported.
            result = search.searchNext(text, result.getOffset(), caseInSensitive);
        }
        return occurences;
    }

    private static boolean isLocationPassed(Vector locations, int foundOffset) {
        for (int i = 0; i < locations.size(); i++) {
            Integer loc = (Integer) locations.get(i);
            if (loc.intValue() == foundOffset){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the selection starts between a stored region's offset and its
     * getOffsetEnd() minus one.
     */
    private static boolean isSubSelection(Vector occurences, Region selection) {

        for (int i = 0; i < occurences.size(); i++) {

            Region region = (Region) occurences.get(i);
            if (region.getOffset() <= selection.getOffset()
                    && selection.getOffset() <= region.getOffsetEnd() - 1) {
                return true;
            }
        }
        return false;
    }
}
