/*
 * Keeps named marks in one static map shared by all callers, so set replaces a name's line, remove
 * deletes it, and getMark reads it back.
 */
package com.welrirel.viimplementation.command.actions;

import java.util.HashMap;

public class BookmarkHandler {

	private static HashMap map = new HashMap();

	public static void set(String name, int linenr) {
		// The line number is stored as decimal text, which getMark parses back to an int.
		map.put(name, String.valueOf(linenr));
	}

	public static void remove(String name) {
		map.remove(name);
	}

	public static int getMark(String name) {
		String linenr = (String) map.get(name);
		if (linenr != null) {
			try {
				return Integer.parseInt(linenr);
			} catch (NumberFormatException e) {

			}
		}

		return -1; // unknown or invalid mark
	}

}
