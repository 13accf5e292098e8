package com.welrirel.viimplementation.layer;

import com.welrirel.viimplementation.command.actions.change.InsertString;
import com.welrirel.viimplementation.command.actions.change.ReplaceSelection;
import com.welrirel.viimplementation.command.actions.motion.CheckValidCursorPosition;
import com.welrirel.viimplementation.command.actions.motion.MoveLeft;
import com.welrirel.viimplementation.command.actions.motion.MoveRight;
import com.welrirel.viimplementation.command.actions.select.SelectCharacters;
import com.welrirel.viimplementation.parser.Mappings;
import com.welrirel.viimplementation.preferences.ViPreferenceService;
import com.welrirel.viimplementation.util.Macro;
import com.welrirel.viimplementation.util.TextUtils;
import com.welrirel.viimplementation.util.ViKeyEvent;

import java.util.HashMap;

/**
 * Handles each key event of the layer according to the current vi mode:
 * escape leaves the current mode, keys in insert and replace mode are
 * recorded, and keys in command and visual mode are passed to the
 * buffer evaluator.
 */
public class KeyVerifier {
  private final ViLayer _layer;

  /**
   * Character codes compared against getKeyChar.
   */
  private final static int TAB=9;
  private final static int ESCAPE=27;

  public KeyVerifier(ViLayer layer) {
    _layer=layer;
  }

  /**
   * Processes a user entered key and returns whether it has been consumed.
   * Afterwards the status line is updated.
   */
  public boolean verifyKey(ViKeyEvent e) {
    // A recording macro captures every key, including escape and keys that get consumed, before
    // any mode handling.
    Macro macro=_layer.getBufferEvaluator().getMacro();

    if (macro!=null) {
      macro.add(e);
    }
    if (e.getKeyChar()==ESCAPE) {
      if (_layer.isInCommandMode()) {
        _layer.getBufferEvaluator().clear();
      } else if (_layer.isInInsertMode() || _layer.isInReplaceMode()) {
        // The order matters. Pending insert commands run first. The analyzer is then refreshed, so
        // the move left and the position check see the inserted text. The position check runs only
        // after command mode is entered.
        _layer.getBufferEvaluator().executeMultipleInsertModeCommand();
        // update the document analyzer with the inserted text
        _layer.getDocumentAnalyzer().updateAnalyzer(_layer.getDocument().get());
        // move one to the left as we go back into command mode
	new MoveLeft(1, false).execute();
        _layer.switchToCommandMode();
        // check valid cursor position
        new CheckValidCursorPosition().execute();
      } else if (_layer.isInVisualOrVisualLineMode()) {
        _layer.switchToCommandMode();
      }
      e.consume();
    } else if (_layer.isInCommandMode() || _layer.isInVisualOrVisualLineMode()) {
        inCommandMode(e);
    } else if (_layer.isInInsertMode()) {
      // Insert mode only records the key and leaves the event unconsumed, so the host inserts it.
      // The exception is a tab with expandtab set.
      if (e.getKeyChar()!='\0') { // skip key events without a character
        _layer.getInsertBuffer().append(e.getKeyChar());
      }
      boolean expandtab=ViPreferenceService.getInstance().getBoolean("expandtab");

      if (expandtab && e.getKeyChar()==TAB) {
        int shiftwidth=ViPreferenceService.getInstance().getInt("shiftwidth");

        // Example: with shiftwidth 4, a tab becomes four spaces.
        new InsertString(TextUtils.multiplyString(" ", shiftwidth), InsertString.INSERTMODE).execute();
        e.consume();
      }
    } else if (_layer.isInReplaceMode()) { // backspace and delete are turned into h and x
      // Backspace and delete go through the command buffer as h and x. Any other character
      // overwrites the one under the caret, or is added at the line end, and steps right.
      if (e.getKeyChar()!='\0') {
        if (e.getKeyChar()=='\b') {
          _layer.getBufferEvaluator().appendAndEval("h");
        } else if (e.getKeyChar()=='\u007f') {
          _layer.getBufferEvaluator().appendAndEval("x");
        } else {
          int caret=_layer.getEditor().getCaretPosition();
          if (caret==_layer.getDocumentAnalyzer().getLineOfOffset(caret).getOffsetEndWithoutDelimiter()) {
            _layer.getSelectionManager().setInternalSelection(caret, 0);
            (new ReplaceSelection(e.getKeyChar())).execute();
            // the line got longer, so the analyzer learns of it before the caret steps right
            _layer.getDocumentAnalyzer().updateAnalyzer(_layer.getDocument().get());
          } else {
            (new SelectCharacters(1)).execute();
            (new ReplaceSelection(e.getKeyChar())).execute();
          }
          (new MoveRight(1, MoveRight.STOP_AFTER_LASTCHAR)).execute();
        }
        // Backspace and delete are recorded in the insert buffer as well.
        _layer.getInsertBuffer().append(e.getKeyChar());
	e.consume(); // don't insert character
      }
    }

    _layer.setStatusLine();
    // Tells the host whether it should still handle the key.
    return e.isConsumed();
  }

  /**
   * Handles a key in command or visual mode: mappings first, then the
   * arrow, home and end keys, then the command buffer.
   */
  private void inCommandMode(ViKeyEvent e) {
	  // did we find a mapping
	Mappings mappings=Mappings.getInstance();
	// Only single-key mappings can match, since each key is compared with a one-character string.
	// The mapped text is replayed through verifyKey, so it can switch modes part way through.
	HashMap map=mappings.getMappings();
	Object[] keys=map.keySet().toArray();
	for (int i=0; i<keys.length; i++) {
	  String key=(String)keys[i];

	  if (key.equals(String.valueOf(e.getKeyChar()))) {
		  // A recording macro keeps the replayed keys below, not the mapped key as well.
		  Macro macro=_layer.getBufferEvaluator().getMacro();
		  if (macro!=null) {
			  macro.finish();
		  }
		  String mappingCommand=(String)map.get(key);
		  for (int j=0; j<mappingCommand.length(); j++) {
			  // Replayed events carry key code and modifiers 0, so the arrow, home and end
			  // branches never fire for them.
			  ViKeyEvent event = new ViKeyEvent(mappingCommand.charAt(j), 0, 0);
			  this.verifyKey(event);
		  }

		  // mapping executed, event consumed
		  e.consume();
		  return;
	  }
	}

    BufferEvaluator buffer=_layer.getBufferEvaluator();
    // down arrow
    if (e.getKeyCode()==40 && e.getModifiers()==0) {
      buffer.appendAndEval("<CD>");
      e.consume();
    // up arrow
    } else if (e.getKeyCode()==38 && e.getModifiers()==0) {
      buffer.appendAndEval("<CU>");
      e.consume();
    // left arrow
    } else if (e.getKeyCode()==37 && e.getModifiers()==0) {
      buffer.appendAndEval("<CL>");
      e.consume();
    // right arrow
    } else if (e.getKeyCode()==39 && e.getModifiers()==0) {
      buffer.appendAndEval("<CR>");
      e.consume();
    // home key
    } else if ((e.getKeyChar()=='\0') && (e.getKeyCode()==36)) {
      buffer.appendAndEval('0');
      e.consume();
    // end key
    } else if ((e.getKeyChar()=='\0') && (e.getKeyCode()==35)) {
      buffer.appendAndEval('$');
      e.consume();
    } else {
      switch (e.getKeyChar()) {
      case '\0': // ignore blank chars
        break;
      // Backspace and delete edit the pending command, then re-evaluate it instead of appending a
      // key.
      case '\b':
        buffer.backspacePressed();
        buffer.eval();
        e.consume();
        break;
      case '\u007f':
        buffer.deletePressed();
        buffer.eval();
        e.consume();
        break;
      default:
        buffer.appendAndEval(e.getKeyChar());
        e.consume();
      }
    }
  }
}
