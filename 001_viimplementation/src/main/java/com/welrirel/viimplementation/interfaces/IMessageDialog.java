package com.welrirel.viimplementation.interfaces;

/**
 * To be used with ViLayer for the message dialog functionality.
 */
public interface IMessageDialog {
    /**
     * Shows a dialog with the specified title and message.
     */
    void showDialog(String title, String message);

    /**
     * Shows the version information.
     */
    void showVersionInformation();
}
