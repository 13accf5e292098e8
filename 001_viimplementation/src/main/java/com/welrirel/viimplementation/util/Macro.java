/*
 * Gathers key events under a key. getEvents hands out the stored Vector itself, so callers see
 * later additions; finish drops the last recorded event.
 */
package com.welrirel.viimplementation.util;

import java.util.Vector;

public class Macro {

    private Vector _events = new Vector();
    private final String _key;

    public Macro(String key) {
        _key = key;
    }

    public String getKey() {
        return _key;
    }

    public Vector getEvents() {
        return _events;
    }

    public void add(ViKeyEvent event) {
        _events.add(event);
    }

    public void finish() {
        _events.remove(_events.size() - 1);
    }
}
