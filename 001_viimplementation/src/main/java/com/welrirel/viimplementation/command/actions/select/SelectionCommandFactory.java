/*
 * Turns a vi motion or text-object string plus a repeat count into the matching selection Command.
 * The string is checked against an ordered if-else chain, and the first match wins. Most branches
 * pass the count on to the command's constructor. The '0', '^', '%', 'G' and 'gg' branches ignore
 * it. Any string that matches no branch yields null.
 */
package com.welrirel.viimplementation.command.actions.select;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.interfaces.IBookmark;

public class SelectionCommandFactory {
  /**
   * A one-character string holding a newline, so pressing Enter selects downward lines just like j
   * and the down arrow.
   */
  private final static String ENTER=String.valueOf('\n');
  
  /**
   * The modifier must not be null, because the first equals call would throw. The counter is
   * handed unchanged to whichever command is built.
   */
  public static Command createCommand(String modifier, int counter) {
    String m=modifier;
    int c=counter;
    Command command=null;

    // Downward line selection is built with one more than the count, while upward selection gets
    // the count as is. For example, counter 2 builds SelectLines(3, DOWN, true) for "j" but
    // SelectLines(2, UP, true) for "k". The prefix branches below require a second character. So
    // "fx" builds SelectToCharacter(c, 'x', true), while a lone "f" falls through every branch and
    // gives null. Both "ab" and "a(" build the same parenthesis block.
    if (m.equals("<CD>") || m.equals("j") || m.equals(ENTER))
      command=new SelectLines(c+1, SelectLines.DOWN, true);
    else if (m.equals("<CU>") || m.equals("k"))
      command=new SelectLines(c, SelectLines.UP, true);
    else if (m.equals("w"))
      command=new SelectWord(c, true, false, false);
    else if (m.equals("W"))
      command=new SelectWord(c, true, true, false);
    else if (m.equals("b"))
      command=new SelectWord(c, false, false, false);
    else if (m.equals("B"))
      command=new SelectWord(c, false, true, false);
    else if (m.equals("e"))
      command=new SelectToWordEnd(c, false, false);
    else if (m.equals("E"))
      command=new SelectToWordEnd(c, true, false);
    else if (m.equals("$"))
      command=new SelectToLineEnd(c);
    else if (m.equals("0"))
      command=new SelectToLineBegin();
    else if (m.equals("^"))
      command=new SelectToLineBeginNonBlank();
    else if (m.equals("<CR>") || m.equals("l") || m.equals(" "))
      command=new SelectCharacters(c);
    else if (m.equals("<CL>") || m.equals("h"))
      command=new SelectCharactersBackwards(c);
    else if (m.startsWith("'") && m.length()>1)
      command=new SelectToBookmark(m.charAt(1), IBookmark.GOTO_LINE, true);
    else if (m.startsWith("`") && m.length()>1)
      command=new SelectToBookmark(m.charAt(1), IBookmark.GOTO_CHARACTER, true);
    else if (m.startsWith("t") && m.length()>1)
      command=new SelectToCharacter(c, m.charAt(1), false);
    else if (m.startsWith("f") && m.length()>1)
      command=new SelectToCharacter(c, m.charAt(1), true);
    else if (m.startsWith("T") && m.length()>1)
      command=new SelectToCharacterBackward(c, m.charAt(1), false);
    else if (m.startsWith("F") && m.length()>1)
      command=new SelectToCharacterBackward(c, m.charAt(1), true);
    else if (m.equals("}"))
      command=new SelectToNextBlankLine(c);
    else if (m.equals("{"))
      command=new SelectToPreviousBlankLine(c);
    else if (m.equals("%"))
      command=new SelectToMatchBrace();
    else if (m.equals("G"))
      command=new SelectLines(SelectLines.DOWN, true);
    else if (m.equals("gg"))
      command=new SelectLines(SelectLines.UP, true);
    else if (m.equals("aw"))
      command=new SelectWord(c, true, false, true);
    else if (m.equals("aW"))
      command=new SelectWord(c, true, true, true);
    else if (m.equals("iW"))
      command=new SelectFullWord(c, true, true);
    else if (m.equals("iw"))
      command=new SelectFullWord(c, false, true);
    else if (m.equals("ab"))
      command=new SelectBlock(c, false, '(', ')');
    else if (m.equals("ib"))
      command=new SelectBlock(c, true, '(', ')');
    else if (m.equals("a\""))
      command=new SelectBlock(c, false, '"', '"');
    else if (m.equals("i\""))
      command=new SelectBlock(c, true, '"', '"');
    else if (m.equals("a{"))
      command=new SelectBlock(c, false, '{', '}');
    else if (m.equals("i{"))
      command=new SelectBlock(c, true, '{', '}');
    else if (m.equals("a("))
      command=new SelectBlock(c, false, '(', ')');
    else if (m.equals("i("))
      command=new SelectBlock(c, true, '(', ')');
    else if (m.equals("a["))
      command=new SelectBlock(c, false, '[', ']');
    else if (m.equals("i["))
      command=new SelectBlock(c, true, '[', ']');
    else
      command=null;
    // Null here means the string was not recognised, so callers must check for it before
    // executing.
    return command;
  }
}
