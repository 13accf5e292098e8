/*
 * Holds two tables from left-hand key strings to right-hand strings in one shared instance:
 * setMapping stores a pair in the MAP or the IMAP table, the getters hand out those tables, and
 * toString lists both.
 */
package com.welrirel.viimplementation.parser;

import java.util.HashMap;

public class Mappings
{
    private static Mappings _instance = null;
    private HashMap _mappings = new HashMap();
    private HashMap _imappings = new HashMap();
    
    public static final int MAP = 0;
    public static final int IMAP = 1;
    
    public static Mappings getInstance()
    {
        if( _instance == null )
            _instance = new Mappings();
        return _instance;
    }
    
    public void setMapping( int type, String lhs, String rhs )
    {
        // Any type other than MAP, not only IMAP, lands in the insert table; a repeated lhs
        // replaces the earlier rhs.
        if( type == MAP )
            _mappings.put(lhs,rhs);
        else
            _imappings.put(lhs,rhs);
    }
    
    /**
     * Returns the stored map itself, so a caller's changes change the mappings.
     */
    public HashMap getMappings()
    {
        return _mappings;
    }
    
    public HashMap getIMappings()
    {
        return _imappings;
    }
    
    public String toString()
    {
        String result = "MAP:\n";
        // Entries come out in HashMap order, which is unspecified.
        Object[] keys = _mappings.keySet().toArray(); 
        for( int i = 0; i < keys.length; ++i )
        {
            result += keys[i]+" = "+_mappings.get(keys[i])+"\n";
        } 
        result += "\nIMAP:\n";
        keys = _imappings.keySet().toArray(); 
        for( int i = 0; i < keys.length; ++i )
        {
            result += keys[i]+" = "+_imappings.get(keys[i])+"\n";
        } 
        return result;
    }
}
