package com.welrirel.viimplementation.interfaces;

/**
 * Interface provides methods to go to the next and previous editor
 * in the current editor manager of the working environment.
 */
public interface IEditorManager {
    /**
     * Switches to the next editor. previous() goes the other way.
     */
    void next();

    void previous();

    void gotoEditor(int number);

    void saveAll();
}
