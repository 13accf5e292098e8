/*
 * Keeps named bookmarks in one shared static map that set, remove and position lookups all act on.
 */
package com.welrirel.viimplementation.layer;

import com.welrirel.viimplementation.util.BookMark;

import java.util.HashMap;

public class BookmarkHandler {
	private static HashMap map = new HashMap();
	
	public static void set(BookMark bookMark) {
		// A bookmark with an existing name replaces the earlier one.
		map.put(bookMark.getName(), bookMark);
	}
	
	public static void remove(String name) {
		map.remove(name);
	}
	
	public static int getBookMarkPosition(String name) {
		final BookMark bookMark = (BookMark) map.get(name);
		// Unknown names yield -1, so callers must treat -1 as absent.
		if(bookMark == null) return -1;
		return bookMark.getPos();
	}
}
