package com.welrirel.viimplementation.command.actions;

import com.welrirel.viimplementation.interfaces.IEditor;
import com.welrirel.viimplementation.layer.ViLayerManager;
import com.welrirel.viimplementation.preferences.ViPreferenceService;
import com.welrirel.viimplementation.search.Search;
import com.welrirel.viimplementation.util.Region;

import java.util.Vector;

/**
 * Runs a search as it is typed. Each call gets the whole input, and the first character is the
 * search prefix, which is never part of the word.
 */
public class SearchDelegate {
  private final int _startPos;
  private final IEditor _editor;
  private final Search _search;
  private Command _postCommand = null;
  private int _searchState;
  private final int _direction;
  private final boolean _hlsearch;
  private final boolean _incsearch;
  private String _saveForRepetition;
  public static final int INPROGRESS = 0;
  public static final int INTERRUPTED = 1;
  public static final int FINISHED = 2;

  public SearchDelegate(Search search, int direction) {
    _search = search;
    _searchState = INPROGRESS;
    _direction = direction;
    _saveForRepetition = "";

    // Both preferences are read once, so changes made during a search have no effect on it.
    _hlsearch = ViPreferenceService.getInstance().getBoolean("hlsearch");
    _incsearch = ViPreferenceService.getInstance().getBoolean("incsearch");

    _editor = ViLayerManager.getInstance().getCurrentLayer().getEditor();
    _editor.resetHighlighting(true);
    // Every search step starts from this fixed caret position, not from the previous match.
    _startPos = _editor.getCaretPosition();
  }

  /**
   * Creates a new SearchDelegate instance with direction specified by the direction attribute and
   * postCommand to be executed after the search. The postCommand will be done after the search is
   * concluded.
   *
   * @param postCommand The command to be executed after the search.
   */
  public SearchDelegate(Search search, int direction, Command postCommand, String saveForRepetition) {
    this(search, direction);
    _postCommand = postCommand;
    _saveForRepetition = saveForRepetition;
  }

  /**
   * Executes the search for the given input and records the users input for repeat purposes once
   * it is confirmed. Only if the last character is <Escape> or <Return>, the getSearchState
   * function will return a value other than INPROGRESS.
   */
  public void search(String searchCommand) {
    String text = ViLayerManager.getInstance().getCurrentLayer().getDocument().get();

    if (searchCommand.length() < 1)
      return;

    char lastChar = searchCommand.charAt(searchCommand.length() - 1);
    // Escape (0x1b) cancels the search and discards the text saved for repetition.
    if (lastChar == '\u001b') {
      _searchState = INTERRUPTED;
      _saveForRepetition = ""; // searching interrupted -> quit completely
    }
    else if (lastChar == '\n') {
      // getting rid of /<newline>
      String word = searchCommand.substring(1, searchCommand.length() - 1); // search word w/o trailing '\n'

      _searchState = FINISHED;
      // Appended to any prefix passed to the constructor, so repeating the search replays the full
      // sequence.
      _saveForRepetition += searchCommand;

      Region result = _search.search(text, word, _direction, _startPos);
      if (result != null) {
        setCursor(result.getOffset(), true);
        if (_postCommand != null)
          executePostCommand();
        else
          highlightSearchResults(word, true);
      }
      else {
        // With no match, the caret returns to its starting point even when incsearch is off.
        setCursor(_startPos, true);
        _editor.resetHighlighting(true);
      }
    }
    else {
      // While typing, the caret follows matches only when incsearch is on.
      Region result = _search.search(text, searchCommand.substring(1), _direction, _startPos);
      if (result != null) {
        setCursor(result.getOffset(), false);
        highlightSearchResults(searchCommand.substring(1), false);
      }
      else {
        setCursor(_startPos, true);
        _editor.resetHighlighting(true);
      }
    }
  }

  public int getSearchState() {
    return _searchState;
  }

  /**
   * Returns the string which is used to repeat the command, including its confirmation by
   * <Return>. Only searches with a _postCommand defined are saved for repetition.
   *
   * @return The String to be saved for repetition of the search operation, or null if there is no
   *         post command.
   */
  public String getSaveForRepetition() {
    if (_postCommand != null)
      return _saveForRepetition;
    else
      return null;
  }

  private void executePostCommand() {
    _postCommand.execute();
  }

  /**
   * Nothing is marked unless hlsearch is on. A confirmed search marks every occurrence. While
   * typing, only the current match is marked, and only with incsearch.
   */
  private void highlightSearchResults(String word, boolean all) {
    if (_hlsearch) {
      if (all) {
        new HighlightWord(word, all).execute();
      }
      else if (_incsearch) {
        Vector ranges = new Vector();
        ranges.add(new Region(_editor.getCaretPosition(), word.length()));
        _editor.resetHighlighting(true);
        _editor.highlightSearchRegions(ranges);
      }
    }
  }

  /**
   * force moves the caret even when incsearch is off.
   */
  private void setCursor(int pos, boolean force) {
    if (_incsearch || force)
      _editor.setCaretPosition(pos);
  }
}
