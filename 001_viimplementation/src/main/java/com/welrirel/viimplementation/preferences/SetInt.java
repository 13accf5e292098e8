/*
 * Parses text as an int, as for the shiftwidth and undolevels settings.
 */
package com.welrirel.viimplementation.preferences;

public class SetInt extends AbstractSetPrefCommand {

    public SetInt(String prefName) {
        super(prefName);
    }

    public void setValue(Preferences prefs, String name, String value) {
        // Unparsable text such as "abc" keeps the old value.
        try {
            prefs.setValue(name, Integer.parseInt(value));
        } catch (java.lang.NumberFormatException e) { }
    }
}
