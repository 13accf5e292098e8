package com.welrirel.viimplementation.preferences;

/**
 * A single ":set" action bound to one or more option names.
 */
public interface SetPrefCommand {

    /**
     * Carries out the ":set foo = bar" command.
     *@param value value to set preference to
     */
    public void execute(String value);

}
