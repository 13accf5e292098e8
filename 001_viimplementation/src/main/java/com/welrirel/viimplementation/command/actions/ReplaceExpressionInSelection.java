package com.welrirel.viimplementation.command.actions;

import com.welrirel.viimplementation.command.actions.select.SelectLines;
import com.welrirel.viimplementation.search.GetOccurences;
import com.welrirel.viimplementation.util.Region;

import java.util.Vector;

import org.apache.commons.lang.StringUtils;

/**
 * The ReplaceExpressionInSelection command replaces every occurence of a given expression with
 * another expression within the current selection.
 */
public class ReplaceExpressionInSelection extends Command {
  // the string that is to be replaced
  private String match = null;
  // the replace string
  private String replace;
  private boolean global;
  private boolean finished = false;
  private boolean caseInSensitive = false;
  private boolean confirm = false;
  private Vector matchBuffers;
  private Vector replaceBuffers;
  private Vector occurences;
  private String command;
  private int adjustment = 0;
  private int index = 0;
  private int replacedOccurences = 0;
  private char delimiter = '/';

  /**
   * The first character of cmd is the command code and the second is the delimiter. Example:
   * "s/a\(b\)c/x\1/g" gives match "abc", match group "b", replace parts "x" and "\1", and the
   * global flag.
   */
  public ReplaceExpressionInSelection(String cmd) throws IllegalArgumentException {
    this.command = cmd;

    // replace macro <TAB> in expression with real tab
    command = command.replaceAll("<TAB>", "\t");

    // When the selection is empty, this selects the current line even if the command is never
    // executed.
    command = setSelectionAndDelimiter(command);
    command = parseMatchAndReplaceString(command);

    // Thrown when no unescaped delimiter follows the match text.
    if (match == null)
      throw new IllegalArgumentException();

    // detect any possible flags
    parseFlags(command);

    // extract buffers
    matchBuffers = extractMatchBuffers(match);
    replaceBuffers = extractReplaceBuffers(replace);
  }

  public void execute() {
    if (command == null)
      return;

    // Undo is grouped so that every replacement in one run can be undone together.
    viLayer.getUndoManager().beginCompoundChange();

    occurences = GetOccurences.getInSelection(document.get(),
        match, selectionManager.getSelection(), global, caseInSensitive);

    // When nothing matches, the command is finished at once.
    if (occurences.size() == 0) {
      viLayer.getUndoManager().endCompoundChange();
      finished = true;
      return;
    }

    if (!confirm) {
      replaceOccurences(occurences);
      viLayer.getUndoManager().endCompoundChange();

      finished = true;
      viLayer.setStatus("Replaced " + occurences.size() + " occurences");
    }
    else {
      // In confirm mode the caret goes to the first match, and next() handles each answer after
      // that and closes the undo group once the command is finished.
      Region selection = (Region) occurences.get(0);
      editor.setCaretPosition(selection.getOffset());

      viLayer.setCommandBufferStatusMessage("Replace Occurence: y/n/a/q");
    }
  }

  private String setSelectionAndDelimiter(String command) {
    // the selection is empty, so set the current line as the selection
    if (selectionManager.getSelection().getLength() == 0) {
      new SelectLines(1, SelectLines.DOWN, false).execute();
    }

    // obtain delimiter
    delimiter = command.charAt(1);

    // remove the command code and the delimiter
    return command.substring(2);
  }

  /**
   * Flags are read only when the rest starts with the delimiter. Any 'g', 'i' or 'c' found
   * anywhere after it sets that flag.
   */
  private void parseFlags(String command) {
    if (command.length() > 0 && command.charAt(0) == delimiter) {
      if (StringUtils.contains(command, 'g'))
        global = true;

      if (StringUtils.contains(command, 'i'))
        caseInSensitive = true;

      if (StringUtils.contains(command, 'c'))
        confirm = true;
    }
  }

  /**
   * Backslashes stay in the buffer, and a doubled backslash cancels escaping. An escaped delimiter
   * becomes part of the text. Returns "" when the closing delimiter is missing: the replace text
   * then runs to the end, and without a delimiter after the match text match stays null.
   */
  private String parseMatchAndReplaceString(String command) {
    boolean nextIsEscaped = false;
    StringBuffer buffer = new StringBuffer();

    for (int i = 0; i < command.length(); i++) {
      if (command.charAt(i) == '\\') {
        nextIsEscaped = !nextIsEscaped;
        buffer.append(command.charAt(i));
      }
      else if (command.charAt(i) == delimiter) {
        if (nextIsEscaped == false) {
          if (match != null) {
            replace = buffer.toString();

            // resolve any escaped slashes (\/) and escaped delimiters
            replace = StringUtils.replace(replace, "\\/", "/");
            replace = StringUtils.replace(replace, "\\" + delimiter, String.valueOf(delimiter));
            // resolve any escaped backslashes (\\)
            replace = StringUtils.replace(replace, "\\\\", "\\");

            // extract any command flags
            return command.substring(i);
          }
          else {
            match = buffer.toString();
            buffer = new StringBuffer("");
          }
        }
        else
          buffer.append(command.charAt(i));

        // reset escape flag
        nextIsEscaped = false;
      }
      else {
        nextIsEscaped = false;
        buffer.append(command.charAt(i));
      }
    }

    // Without a closing delimiter the replace text runs to the end of the command.
    if (match != null) {
      replace = StringUtils.replace(buffer.toString(), "\\" + delimiter, String.valueOf(delimiter));
      replace = StringUtils.replace(replace, "\\\\", "\\");
    }
    return "";
  }

  /**
   * Each \( ... \) pair is recorded as a group and its markers are removed from match. For
   * example, "a\(b\)c" becomes "abc" with group "b".
   */
  private Vector extractMatchBuffers(String match) {
    Vector buffers = new Vector();
    int idx = 0;

    while (true) {
      idx = match.indexOf("\\(", idx);

      if (idx == -1)
        break;

      int idx2 = match.indexOf("\\)", idx);

      if (idx2 == -1)
        break;

      buffers.add(match.substring(idx + 2, idx2));
      match = match.substring(0, idx) + match.substring(idx + 2, idx2) + match.substring(idx2 + 2);
    }

    this.match = match;

    return buffers;
  }

  /**
   * Splits the replace text into literal chunks and single-digit references. For example, "x\12"
   * gives "x", "\1" and "2".
   */
  private Vector extractReplaceBuffers(String replace) {
    Vector buffers = new Vector();

    if (replace.equals(""))
      return buffers;

    int idx = 0;

    while (true) {
      idx = replace.indexOf("\\", idx);

      if (idx == -1 || replace.length() <= idx + 1)
        break;

      // try to parse the integer
      try {
        String nr = replace.substring(idx + 1, idx + 2);
        int group = Integer.parseInt(nr);
        // A reference must name one of the groups, else the command is refused before any edit.
        if (group < 1 || group > matchBuffers.size())
          throw new IllegalArgumentException();
      }
      catch (NumberFormatException e) {
        // A backslash not followed by a digit stays in the literal text.
        idx++;
        continue;
      }

      String entry = replace.substring(0, idx);

      if (entry.length() > 0)
        buffers.add(entry);

      entry = replace.substring(idx, idx + 2);

      if (entry.length() > 0)
        buffers.add(entry);

      replace = replace.substring(idx + 2);
      idx = 0;
    }

    if (replace.length() > 0)
      buffers.add(replace);

    return buffers;
  }

  private void replaceOccurences(Vector occurences) {
    for (int i = 0; i < occurences.size(); i++)
      replaceOccurence(occurences, i);
  }

  private void replaceOccurence(Vector occurences, int index) {
    Region selection = (Region) occurences.get(index);
    // Group references are read from the already edited document, so they need the shifted region.
    String replace = getCurrentReplaceString(new Region(selection.getOffset() + adjustment, selection.getLength()));

    document.replace(selection.getOffset() + adjustment, selection
        .getLength(), replace);

    // Offsets were found before any edit, so each replacement shifts the ones after it. For
    // example, a 3-character match replaced by 5 characters moves later matches by +2. This needs
    // the occurrences in ascending order.
    adjustment += replace.length() - selection.getLength();
  }

  /**
   * A reference \N copies the first hit of group N inside the matched region. The constructor has
   * made sure that N is between 1 and the number of groups.
   */
  private String getCurrentReplaceString(Region selection) {
    String replaceString = "";

    for (int i = 0; i < replaceBuffers.size(); i++) {
      String buffer = (String) replaceBuffers.get(i);
      if (buffer.charAt(0) == '\\' && buffer.length() > 1 &&
          Character.isDigit(buffer.charAt(1))) {
        // replace the expression in the replace buffer with the occurence
        int nr = Integer.parseInt(buffer.substring(1));
        String match = (String) matchBuffers.get(nr - 1);

        Vector occurence = GetOccurences.getInSelection(document.get(),
            match, selection, global, caseInSensitive);

        Region matchingRegion = (Region) occurence.get(0);
        replaceString = replaceString + document.getText(matchingRegion.getOffset(), matchingRegion.getLength());
      }
      else
        replaceString = replaceString + buffer;
    }

    return replaceString;
  }

  public boolean isFinished() {
    return finished;
  }

  /**
   * "y" replaces and advances, "a" replaces the rest, "q" stops. Any other input skips to the next
   * match.
   */
  public void next(String answer) {
    if (answer.equalsIgnoreCase("y")) {
      // replace current occurence
      replaceOccurence(occurences, index);
      replacedOccurences += 1;
    }
    else if (answer.equalsIgnoreCase("a")) {
      // replace all occurences
      while (index < occurences.size()) {
        replaceOccurence(occurences, index);
        replacedOccurences += 1;
        index++;
      }

      viLayer.getUndoManager().endCompoundChange();
      finished = true;
      return;
    }
    else if (answer.equalsIgnoreCase("q")) {
      // stop replacing and quit immediately
      viLayer.getUndoManager().endCompoundChange();
      finished = true;
      return;
    }

    index++;

    if (index >= occurences.size()) {
      viLayer.getUndoManager().endCompoundChange();
      finished = true;
    }
    else {
      Region selection = (Region) occurences.get(index);
      // The adjustment maps the stored offset onto the already edited document.
      int start = selection.getOffset() + adjustment;

      editor.setCaretPosition(start);
      viLayer.setCommandBufferStatusMessage("Replaced " + replacedOccurences + " occurences");
    }
  }
}
