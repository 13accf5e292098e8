/*
 * Stores the given name as a new bookmark through the current layer's bookmark implementation.
 */
package com.welrirel.viimplementation.command.actions;

public class AddBookmark extends Command {
  private final String _name;

  public AddBookmark(String name) {
    _name = name;
  }

  public void execute() {
    viLayer.getBookmarkImplementation().add(_name);
  }
}
