package com.welrirel.viimplementation.command.actions;

import com.welrirel.viimplementation.search.GetOccurences;

import java.util.Vector;

/**
 * The HighlightWord command highlights the occurences of the specified word, either in the whole
 * document or only in the current selection.
 */
public class HighlightWord extends Command {
  private final String _word;
  private final boolean _all;

  public HighlightWord(String word, boolean all) {
    _word = word;
    _all = all;
  }

  public void execute() {
    // The caret is saved here and restored at the end, so highlighting leaves it where it was.
    int pos = editor.getCaretPosition();

    // Earlier highlights are cleared so only this word's matches remain marked.
    editor.resetHighlighting(true);

    if (_all) {
      // highlight all occurences
      Vector occurences = GetOccurences.getAll(document.get(), _word, true, false);
      editor.highlightSearchRegions(occurences);
    }
    else {
      // highlight occurences in the current selection
      Vector occurences = GetOccurences.getInSelection(document.get(), _word, selectionManager
          .getSelection(), true, false);
      // As with the call above, every occurrence is highlighted and the match is case-sensitive.
      editor.highlightSearchRegions(occurences);
    }

    editor.setCaretPosition(pos);
  }
}
