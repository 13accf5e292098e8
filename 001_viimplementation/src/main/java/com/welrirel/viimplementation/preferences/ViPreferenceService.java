package com.welrirel.viimplementation.preferences;

import java.util.HashMap;
import java.util.Map;

/**
 * This implements a singleton for convenience actually so that the preferences
 * will be read only once and changes can be communicated through the whole
 * implementation.
 *
 */


public final class ViPreferenceService {

    private static ViPreferenceService _preferenceService = null;
    private Map _prefCommands = new HashMap();
    private Preferences _preferences;

    /**
     * Long names and abbreviations share one command instance. Names not entered here, such as
     * wordseparators, vim or vimargs, cannot be changed through set().
     */
    private void initCommandMappings() {
        Map m = _prefCommands;
        SetPrefCommand c = null;

        c = new SetBoolean(Preferences.IGNORECASE, true);
        m.put("ic", c);
        m.put("ignorecase", c);

        c = new SetBoolean(Preferences.IGNORECASE, false);
        m.put("noic", c);
        m.put("noignorecase", c);

        c = new SetBoolean(Preferences.SMARTCASE, true);
        m.put("scs", c);
        m.put("smartcase", c);

        c = new SetBoolean(Preferences.SMARTCASE, false);
        m.put("noscs", c);
        m.put("nosmartcase", c);

        c = new SetBoolean(Preferences.VIMCURSOR, true);
        m.put("vc", c);
        m.put("vimcursor", c);

        c = new SetBoolean(Preferences.VIMCURSOR, false);
        m.put("novc", c);
        m.put("novimcursor", c);

        // The key constant is used as the long name, so "shiftwidth" and "sw" both work.
        c = new SetInt(Preferences.SHIFTWIDTH);
        m.put(Preferences.SHIFTWIDTH, c);
        m.put("sw", c);

        c = new SetBoolean(Preferences.EXPANDTAB, true);
        m.put("et", c);
        m.put("expandtab", c);

        c = new SetBoolean(Preferences.EXPANDTAB, false);
        m.put("noet", c);
        m.put("noexpandtab", c);

        // hlsearch, incsearch, undolevels and copytoclipboard have no short forms; only the full
        // name and its "no" form are registered.
        c = new SetBoolean(Preferences.HIGHLIGHTSEARCH, true);
        m.put(Preferences.HIGHLIGHTSEARCH, c);

        c = new SetBoolean(Preferences.HIGHLIGHTSEARCH, false);
        m.put("no" + Preferences.HIGHLIGHTSEARCH, c);

        c = new SetBoolean(Preferences.INCSEARCH, true);
        m.put(Preferences.INCSEARCH, c);

        c = new SetBoolean(Preferences.INCSEARCH, false);
        m.put("no" + Preferences.INCSEARCH, c);

        c = new SetInt(Preferences.UNDOLEVELS);
        m.put(Preferences.UNDOLEVELS, c);

        c = new SetBoolean(Preferences.COPYTOCLIPBOARD, true);
        m.put(Preferences.COPYTOCLIPBOARD, c);

        c = new SetBoolean(Preferences.COPYTOCLIPBOARD, false);
        m.put("no" + Preferences.COPYTOCLIPBOARD, c);
    }

    private ViPreferenceService() {
        // Holds only the defaults until checkPreferencesLocations is called on it.
        _preferences = new Preferences();
        initCommandMappings();
    }

    /**
     * Returns the one and only instance of the preference service.
     */
    public static ViPreferenceService getInstance() {
        // Built on the first call; every later call returns the same instance.
        if (_preferenceService == null) {
            _preferenceService = new ViPreferenceService();
        }
        return _preferenceService;
    }

    /**
     * Get a reference to the preferences object
     */
    public Preferences getPreferences() {
        return _preferences;
    }

    /**
     * Set the value if the preference ("setOption" in Vim-jargon).
     *@param name  name of preference
     *@param value value of preference
     */
    public void set(String name, String value) {
        // Unregistered names are ignored without any error.
        SetPrefCommand c = (SetPrefCommand)_prefCommands.get(name);
        if (c != null) {
            c.execute(value);
        }
    }

    /**
     * Get the value for the preference with the given name.
     *
     *@param name     name of the preference
     *@return         value of the pref.
     */ 
    public boolean getBoolean(String name) {
        // The name must hold a Boolean in the preferences, or this throws.
        return _preferences.getBoolean(name);
    }

    /**
     * Get the value for the preference with the given name.
     *
     *@param name     name of the preference
     *@return         value of the pref.
     */ 
    public String getString(String name) {
        return _preferences.getString(name);
    }

    /**
     * Get the value for the preference with the given name.
     *
     *@param name     name of the preference
     *@return         value of the pref.
     */ 
    public int getInt(String name) {
        // The name must hold an Integer in the preferences, or this throws.
        return _preferences.getInt(name);
    }
}
