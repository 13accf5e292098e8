/*
 * A lazily created single registry that maps each macro key to its Macro. Adding a macro whose key
 * already exists replaces the earlier one, and get returns null for unknown keys.
 */
package com.welrirel.viimplementation.util;

import java.util.HashMap;
import java.util.Map;

public class MacroHandler {

    private static MacroHandler instance = null;
    private Map _macros = new HashMap();

    /**
     * Returns the only instance of MacroHandler.
     *
     * @return MacroHandler
     */
    public static MacroHandler getInstance() {
        if (instance == null) {
            instance = new MacroHandler();
        }
        return instance;
    }

    public void add(Macro macro) {
        _macros.put(macro.getKey(), macro);
    }

    public Macro get(String key) {
        return (Macro) _macros.get(key);
    }

}
