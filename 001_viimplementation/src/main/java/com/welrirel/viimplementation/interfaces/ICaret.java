package com.welrirel.viimplementation.interfaces;

/**
 * Interface to set the caret of the editor you are working with
 * to thin or thick caret.
 * To be used with ViLayer for the caret functionality.
 */
public interface ICaret {
    /**
     * Sets the caret to a thin line.
     */
    void setCaretThin();

    /**
     * Sets the caret to a thick line.
     */
    void setCaretThick();

    /**
     * Restores the original caret of the editor.
     */
    void restoreOriginalCaret();
}
