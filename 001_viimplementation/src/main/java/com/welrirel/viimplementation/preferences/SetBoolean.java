/*
 * Sets a boolean preference to a value fixed at construction, so ViPreferenceService keeps
 * separate instances for pairs like "ic" and "noic".
 */
package com.welrirel.viimplementation.preferences;

public class SetBoolean extends AbstractSetPrefCommand {

    private boolean _value;

    public SetBoolean(String prefName, boolean value) {
        super(prefName);
        _value = value;
    }

    /**
     * The value text is ignored.
     */
    public void setValue(Preferences prefs, String name, String value) {
        prefs.setValue(name, _value);
    }
}
