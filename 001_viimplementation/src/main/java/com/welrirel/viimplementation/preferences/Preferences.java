package com.welrirel.viimplementation.preferences;

import com.welrirel.viimplementation.parser.Mappings;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import nanoxml.XMLElement;
import nanoxml.XMLParseException;

/**
 * This class implements the VI-plugin preferences.
 * Note: The preferences values that differ from the defaults are to be
 * stored in a XML file for convenience. All values in this class should have
 * sensible defaults for convenience.
 */
public class Preferences {

    /*****************************************
     * "Standard" Vi/Vim-Preferences        *
     ****************************************/

    // Preference: vimcursor
    // this will not be used with a regular VI.
    // It simulates the look of a blocked vi-cursor.
    // Possible values: true/false
    // Defaults to: true
    public final static String VIMCURSOR = "vimcursor";

    // Preference: ignorecase
    // Ignore case in search patterns
    // Possible values: true/false
    // Defaults to: true
    public final static String IGNORECASE = "ignorecase";

    // Preference: smartcase
    // Override the 'ignorecase' option if the search pattern contains upper
    // case characters.
    // Possible values: true/false
    // Defaults to: true
    public final static String SMARTCASE = "smartcase";

    // Preference: shiftwidth
    // Number of spaces to use for each step of (auto)indent.
    // Default to: 4
    public final static String SHIFTWIDTH = "shiftwidth";

    // Preference: expandtab 
    // Expand tabs to the number of spaces set by shiftwidth
    // Possible values: true/false
    // Default to: false
    public final static String EXPANDTAB = "expandtab";

    // Preference: hlsearch
    // When there is a previous search pattern, highlight all its matches.
    // Possible values: true/false
    // Default to: true
    public final static String HIGHLIGHTSEARCH = "hlsearch";

    // Preference: incsearch
    // While typing a search command, show immediately where the so far typed
    // pattern match.
    // Possible values: true/false
    // Default to: true
    public final static String INCSEARCH = "incsearch";

    /*****************************************
     * Vi/Vim-Preferences NOT from Vim       *
     ****************************************/

    // Preference: undolevels
    // Note: This actually refers to the Vim option. It controls the number of
    // undo levels in the plugin as well.
    // Default to: 1000
    public final static String UNDOLEVELS = "undolevels";

    // Preference: wordseparators (Comma-separated list).
    // Defines all the chars used to separate words.
    public final static String WORDSEPARATORS = "wordseparators";

    // Preference: copytoclipboard
    // Copy yanked text to system clipboard
    // Possible values: true/false
    // Default: false
    public final static String COPYTOCLIPBOARD = "copytoclipboard";

    /*****************************************
     * Plugin specific Preferences           *
     ****************************************/

    // Preference: map
    // Mapping definitions
    public final static String MAP = "map";

    // Preference: imap
    // Mapping definitions for insert mode (input mode)
    public final static String IMAP = "imap";

    // Preference: vim
    // file location of the Vim-executable
    // Default: gvim.exe
    public final static String VIM = "vim";

    // Preference: vimargs
    // arguments to be handed to Vim when starting it up
    // Default: ""
    public final static String VIMARGS = "vimargs";

    /*****************************************
     * Member variables, constructors        *
     ****************************************/
    /* contains the preferences-pairs for convenience actually */
    private HashMap _preferences = new HashMap();

    /**
    * Constructor. Creates preferences-hashtable with default values.
    */
    public Preferences() {
        // Every known key gets a value here, so the getters find an entry for these names before
        // any file is read.
        setDefaultPreferences();
    }

    /**
    * Check if a "viPlugin_rc.xml" file exists and if so load it.
    * The settings in that file will be merged with the default values.
    * When no information about a preference is given the default value will
    * be used:
    *
    * Note: we will be able to handle multiple locations.
    *
    *@param directories     directories to check
    */
    public void checkPreferencesLocations(String[] directories)
                                   throws XMLParseException, IOException {
        // Stays empty when no candidate exists, and then nothing is loaded.
        String preferencesFileName = "";
        boolean found = false;
        // Directories are tried in array order; the first one holding either file name wins and
        // later ones are never read.
        for (int i=0; i < directories.length; i++) {
            preferencesFileName = directories[i]
                                  + File.separator
                                  + "viPlugin_rc.xml";
            if (new File(preferencesFileName).exists()) {
                found = true;
                break;
            } else {
                // The lower-case spelling is tried only when the mixed-case name is absent in that
                // directory.
                preferencesFileName = directories[i]
                                       + File.separator
                                       + "viplugin_rc.xml";
                if (new File(preferencesFileName).exists()) {
                    found = true;
                    break;
                }
            }
        }
        if (found) {
            // File values are merged over the defaults; keys missing from the file keep their
            // defaults.
            loadPreferences(new File(preferencesFileName));
        }
    }

    /**
    * Set the preferences to the default values
    */
    private void setDefaultPreferences() {
        _preferences.put(VIMCURSOR, new Boolean(true));
        _preferences.put(IGNORECASE, new Boolean(true));
        _preferences.put(SMARTCASE, new Boolean(true));
        _preferences.put(SHIFTWIDTH, new Integer(4));
        _preferences.put(EXPANDTAB, new Boolean(false));
        _preferences.put(HIGHLIGHTSEARCH, new Boolean(true));
        _preferences.put(INCSEARCH, new Boolean(true));
        _preferences.put(UNDOLEVELS, new Integer(1000));
        // Comma is the list delimiter, so a literal comma is written as COMMA. Tab, Enter and the
        // angle brackets use names too, and a plain space is one entry.
        _preferences.put(WORDSEPARATORS, ".,(,), "
                                         + "," + "TAB" + ","
                                         + "ENTER" + ","
                                         + ":,;,?,+,=,"
                                         + "ANGLE_BRACKET_RIGHT" + ","
                                         + "ANGLE_BRACKET_LEFT" + ","
                                         + "*,{,},\",|,COMMA,"
                                         + "-,\\,/,@,[,],},~,!,#,$,%,^,AND,',`,\u00b4");
        _preferences.put(COPYTOCLIPBOARD, new Boolean(false));
        _preferences.put(VIM, "gvim.exe");
        _preferences.put(VIMARGS, "");
    }

    /**
     * Internal method for loading preferences from a XML file.
     *
     *@param prefsFile    the XML file to load
     */ 
    private void loadPreferences(File prefsFile)
                                           throws XMLParseException, IOException {
        // The file's root element is expected to hold one child element per preference, named
        // after the key.
        XMLElement xmlPrefs = new XMLElement();
        try (FileReader reader = new FileReader(prefsFile)) {
            xmlPrefs.parseFromReader(reader);
        }

        // Choose the right method for the value depending on the class in question
        setValueFromXML(xmlPrefs,
                        VIMCURSOR,
                        Boolean.class);
        setValueFromXML(xmlPrefs,
                        IGNORECASE,
                        Boolean.class);
        setValueFromXML(xmlPrefs,
                        SMARTCASE,
                        Boolean.class);
        setValueFromXML(xmlPrefs,
                        SHIFTWIDTH,
                        Integer.class);
        setValueFromXML(xmlPrefs,
                        EXPANDTAB,
                        Boolean.class);
        setValueFromXML(xmlPrefs,
                        HIGHLIGHTSEARCH,
                        Boolean.class);
        setValueFromXML(xmlPrefs,
                        INCSEARCH,
                        Boolean.class);
        setValueFromXML(xmlPrefs,
                        UNDOLEVELS,
                        Integer.class);
        setValueFromXML(xmlPrefs,
                        COPYTOCLIPBOARD,
                        Boolean.class);
        // an undolevels value of 0 is raised to 1
        if (getInt(UNDOLEVELS) == 0) {
            // Only exactly 0 is raised; negative values are kept. This check must follow the
            // undolevels load so it sees the file's value.
            setValue(UNDOLEVELS, 1);
        }
        setValueFromXML(xmlPrefs,
                        WORDSEPARATORS,
                        String.class);
        // mappings
        setMapFromXML(xmlPrefs, Preferences.MAP);
        setMapFromXML(xmlPrefs, Preferences.IMAP);
        // set vim-executable 
        setValueFromXML(xmlPrefs,
                        VIM,
                        String.class);
        // set vim-args
        setValueFromXML(xmlPrefs,
                        VIMARGS,
                        String.class);
    }

    /**
     * Get the value for the preference with the given name.
     *
     *@param name     name of the preference
     *@return         value of the pref.
     */ 
    public boolean getBoolean(String name) {
        // The name must be stored as a Boolean; a missing name or another type makes this throw.
        return ((Boolean)_preferences.get(name)).booleanValue();
    }

    /**
     * Get the value for the preference with the given name.
     *
     *@param name     name of the preference
     *@return         value of the pref.
     */ 
    public String getString(String name) {
        return ((String)_preferences.get(name));
    }

    /**
     * Get the value for the preference with the given name.
     *
     *@param name     name of the preference
     *@return         value of the pref.
     */ 
    public int getInt(String name) {
        // The name must be stored as an Integer; a missing name or another type makes this throw.
        return ((Integer)_preferences.get(name)).intValue();
    }

    /**
     * Set the preference with name to the given value.
     *
     *@param name    name of the preference 
     *@param value   value of the preference
     */
    public void setValue(String name, int value) {
        _preferences.put(name, new Integer(value));
        
    }
    
    /**
     * Set the preference with name to the given value.
     *
     *@param name    name of the preference 
     *@param value   value of the preference
     */
    public void setValue(String name, String value) {
        _preferences.put(name, value);
    }

    /**
     * Set the preference with name to the given value.
     *
     *@param name    name of the preference 
     *@param value   value of the preference
     */
    public void setValue(String name, String value, Object type) {
        // Boolean values are accepted only as exact lower-case "true" or "false".
        if (type == Boolean.class) {
            // values other than "true"/"false" are ignored
            if (value.equals("true")) {
                setValue(name, true);
            } else if (value.equals("false")) {
                setValue(name, false);
            }
        } else {
            // Text that does not parse as an int is dropped, so the previous value stays.
            if (type == Integer.class) {
                try {
                    setValue(name, Integer.parseInt(value));
                } catch (java.lang.NumberFormatException e) { }
            } else {
                // A type matching none of the three classes leaves the preference
                // unchanged.
                if (type == String.class) {
                    setValue(name, value);
                }
            }
        }
    }

    /**
     * Set the preference with name to the given value.
     *
     *@param name    name of the preference 
     *@param value   value of the preference
     */
    public void setValue(String name, boolean value) {
        _preferences.put(name, new Boolean(value));
    }

    /**
     * Prefs as a string for printing them all at once
     */
    public String toString() {
        String s = "";
        // Entries come out in HashMap order, which is not fixed.
        Object[] keys = _preferences.keySet().toArray();
        for (int i=0; i < keys.length; i++) {
            s += keys[i] + " = " + _preferences.get(keys[i]) + "\n";
        }
        return s;
    }

    private void setValueFromXML(XMLElement xmlPrefs, String key, Object type) {
        XMLElement xmlPref;
        Vector prefs = xmlPrefs.getChildren();
        // Every direct child with this name is applied in document order, so the last one with
        // content wins.
        for (int i = 0; i < prefs.size(); i++) {
            xmlPref = (XMLElement)prefs.get(i);
            if (xmlPref.getName().equals(key)) {
                // Empty elements are skipped and keep the current value.
                if (xmlPref.getContent() != null) {
                    setValue(key, xmlPref.getContent(), type);
                }
            }
        }
    }

    private void setMapFromXML(XMLElement xmlPrefs, String key) {
        int mode = Mappings.MAP;
        if (key.equals(Preferences.IMAP)) {
            mode = Mappings.IMAP;
        }
        String lhs;
        String rhs;
        XMLElement xmlPref;
        Vector prefs = xmlPrefs.getChildren();

        for (int i=0; i < prefs.size(); i++) {
            xmlPref = (XMLElement)prefs.get(i);
            if (xmlPref.getName().equals(key)) {
                // The element needs text content to count, even though only its lhs and rhs
                // attributes are read; a missing attribute is passed on as null.
                if (xmlPref.getContent() != null) {
                    lhs = (String)xmlPref.getAttribute("lhs");
                    rhs = (String)xmlPref.getAttribute("rhs");
                    Mappings.getInstance().setMapping(mode, lhs, rhs);
                }
            }
        }
    }
}
