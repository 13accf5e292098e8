package com.welrirel.viimplementation.preferences;

/**
 * Base of the ":set" commands: holds the preference name and stores the converted value in the
 * preferences of the ViPreferenceService.
 */
public abstract class AbstractSetPrefCommand implements SetPrefCommand {

    private final String _prefName;

    public AbstractSetPrefCommand(String prefName) {
        _prefName = prefName;
    }

    public void execute(String value) {
        setValue(ViPreferenceService.getInstance().getPreferences(), _prefName, value);
    }

    /**
     * Converts the value text and stores it under name in prefs.
     */
    public abstract void setValue(Preferences prefs, String name, String value);
}
