/*
 * Stores the given text unchanged under the given name, replacing any previous value.
 */
package com.welrirel.viimplementation.preferences;

public class SetString extends AbstractSetPrefCommand {

    public SetString(String prefName) {
        super(prefName);
    }

    public void setValue(Preferences prefs, String name, String value) {
        prefs.setValue(name, value);
    }
}
