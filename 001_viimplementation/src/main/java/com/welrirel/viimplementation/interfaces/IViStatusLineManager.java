package com.welrirel.viimplementation.interfaces;

/**
 * Interface provides methods to implement in order to see
 * the status line of the vi implementation (mode, messages,
 * status line).
 */
public interface IViStatusLineManager {
    /**
     * Shows the mode name. setMessage and setStatusLine fill the other fields.
     */
    void setMode(String text);

    void setMessage(String text);

    void setStatusLine(String text);
}
