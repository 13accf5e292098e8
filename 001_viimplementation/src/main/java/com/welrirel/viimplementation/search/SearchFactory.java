package com.welrirel.viimplementation.search;

/**
 * Factory for search implementations. Determines the correct 
 * search strategy to use.
 */
public class SearchFactory {

    private static final Search javaRegExSearch = new RegExSearch();
    private static final Search jakartaRegExSearch = new RegExSearch();

   /**
     * Returns the search strategy class for regular expressions.
     */
    public static Search getRegExpSearch() {
        
        // Returns a shared instance, so all callers share one remembered last search.
        final String version = System.getProperty("java.version");
        
        // Only version strings starting with 1.4, 1.5 or 1.6 take this branch. Any other format
        // falls through.
        if (version.startsWith("1.4") || version.startsWith("1.5") || version.startsWith("1.6")) {
            return javaRegExSearch;
        }
        
        return jakartaRegExSearch;
    }
    
    /**
     * Returns a new search strategy class for regular expressions.
     */
    public static Search getNewRegExpSearch() {
        
        // A new instance gives each caller its own remembered search. Versions other than 1.4 to
        // 1.6 get JakartaRegExSearch.
        final String version = System.getProperty("java.version");
                
        if (version.startsWith("1.4") || version.startsWith("1.5") || version.startsWith("1.6")) {
            return new RegExSearch();
        }
        
        return new JakartaRegExSearch();
    }
}
