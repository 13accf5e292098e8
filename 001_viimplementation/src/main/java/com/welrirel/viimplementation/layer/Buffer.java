package com.welrirel.viimplementation.layer;

/**
 * Standard Buffer class which holds the command string typed so far.
 * Method getCommand returns the command String with all modifications,
 * as does getStatusLineCommand to display the current command in the
 * status line. setCommand replaces the current command string.
 */
public class Buffer {
    /**
     * Starts as an empty string. Each append creates a new String.
     */
    private String _cmdString="";

    /**
     * Empty constructor, all initialization has been done.
     */
    public Buffer() {
    }

    /**
     * Returns the command String formed by the user's key strokes.
     */
    public String getCommand() { return _cmdString; }

    /**
     * Sets the current command String to the given value.
     */
    public void setCommand(String command) { _cmdString=command; }

    /**
     * Appends the key command to the end of the current command string.
     */
    public void append( char command ) { _cmdString+=command; }

    /**
     * Appends the String command to the end of the current command string.
     */
    public void append( String command ) { _cmdString+=command; }

    /**
     * Returns the command which has been typed so far, to be shown in the
     * status line of the editor.
     */
    public String getStatusLineCommand() {
	// Same value as getCommand. The status line shows the keys exactly as typed.
	return _cmdString;
    }
}
