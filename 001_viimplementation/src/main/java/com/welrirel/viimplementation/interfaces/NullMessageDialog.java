/*
 * Do-nothing IMessageDialog that LayerInformation keeps until a real dialog is set.
 */
package com.welrirel.viimplementation.interfaces;

/**
 * Empty implementation of IMessageDialog interface.
 */
public class NullMessageDialog implements IMessageDialog {
    public void showDialog(String title, String message) {
    }

    public void showVersionInformation() {
    }
}
