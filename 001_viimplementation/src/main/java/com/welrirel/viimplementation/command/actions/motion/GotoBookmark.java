/*
 * Jumps to the named bookmark through the bookmark implementation. For LINE it then moves to the
 * line begin, and in both cases it centers the line.
 */
package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.command.actions.scroll.CenterLine;

public class GotoBookmark extends Command {

  /**
   * Type codes handed to goTo. Only LINE adds the extra move to the line begin.
   */
  public static final int LINE = 0;
  public static final int CHARACTER = 1;

  private final String _name;
  private final int _type;

  public GotoBookmark(final String name, final int type) {
    _name = name;
    _type = type;
  }

  @Override
  public void execute() {
    viLayer.getBookmarkImplementation().goTo(_name, _type);
    if (_type == LINE) {
      new MoveToLineBegin().execute();
    }
    new CenterLine().execute();
  }
}
