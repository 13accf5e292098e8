/*
 * Turns the vi command text typed so far into editor actions. Each key is appended to the buffer,
 * and eval re-parses the whole command, then sends it to command objects for motions, deletes,
 * yanks, case changes, shifts, pastes, macros, searches and colon commands. Before any of this,
 * eval sets the selection manager's internal selection from the visual selection or the caret, and
 * the command objects act on that selection. State kept between keys includes the command replayed
 * by '.', an active search delegate, a macro being recorded, a pending interactive substitution,
 * the last f/t/F/T target and two histories. A handler that does not clear the buffer makes eval
 * wait for more keys.
 */
package com.welrirel.viimplementation.layer;

import com.welrirel.viimplementation.command.actions.AddBookmark;
import com.welrirel.viimplementation.command.actions.AddMacro;
import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.command.actions.ExecuteMacro;
import com.welrirel.viimplementation.command.actions.ExtendSelectionToOffset;
import com.welrirel.viimplementation.command.actions.GroupCommand;
import com.welrirel.viimplementation.command.actions.ReplaceExpressionInSelection;
import com.welrirel.viimplementation.command.actions.SearchDelegate;
import com.welrirel.viimplementation.command.actions.SwitchToInsertModeCommand;
import com.welrirel.viimplementation.command.actions.YankSelection;
import com.welrirel.viimplementation.command.actions.change.ChangeCaseSelection;
import com.welrirel.viimplementation.command.actions.change.IndentSelection;
import com.welrirel.viimplementation.command.actions.change.JoinLine;
import com.welrirel.viimplementation.command.actions.change.NewLineAbove;
import com.welrirel.viimplementation.command.actions.change.NewLineBelow;
import com.welrirel.viimplementation.command.actions.change.PasteAbove;
import com.welrirel.viimplementation.command.actions.change.PasteBelow;
import com.welrirel.viimplementation.command.actions.change.ReplaceSelection;
import com.welrirel.viimplementation.command.actions.change.ReplayInsertCommand;
import com.welrirel.viimplementation.command.actions.change.ShiftSelection;
import com.welrirel.viimplementation.command.actions.delete.DeleteCommandFactory;
import com.welrirel.viimplementation.command.actions.delete.DeleteSelection;
import com.welrirel.viimplementation.command.actions.motion.GotoBookmark;
import com.welrirel.viimplementation.command.actions.motion.GotoLastLine;
import com.welrirel.viimplementation.command.actions.motion.GotoLine;
import com.welrirel.viimplementation.command.actions.motion.MotionCommandFactory;
import com.welrirel.viimplementation.command.actions.motion.MoveLeft;
import com.welrirel.viimplementation.command.actions.motion.MoveCurrentWord;
import com.welrirel.viimplementation.command.actions.motion.MoveRight;
import com.welrirel.viimplementation.command.actions.motion.MoveToCharacter;
import com.welrirel.viimplementation.command.actions.motion.MoveToFirstChar;
import com.welrirel.viimplementation.command.actions.motion.MoveToLineBegin;
import com.welrirel.viimplementation.command.actions.motion.MoveToLineEnd;
import com.welrirel.viimplementation.command.actions.scroll.BottomLine;
import com.welrirel.viimplementation.command.actions.scroll.CenterLine;
import com.welrirel.viimplementation.command.actions.scroll.TopLine;
import com.welrirel.viimplementation.command.actions.select.SelectCharacters;
import com.welrirel.viimplementation.command.actions.select.SelectLines;
import com.welrirel.viimplementation.command.actions.select.SelectToBookmark;
import com.welrirel.viimplementation.command.actions.select.SelectToMatchBrace;
import com.welrirel.viimplementation.command.actions.select.SelectionCommandFactory;
import com.welrirel.viimplementation.interfaces.IDocumentAdapter;
import com.welrirel.viimplementation.interfaces.IEditor;
import com.welrirel.viimplementation.interfaces.IUndoManager;
import com.welrirel.viimplementation.parser.CommandProperties;
import com.welrirel.viimplementation.parser.ParsedCommand;
import com.welrirel.viimplementation.parser.Parser;
import com.welrirel.viimplementation.preferences.ViPreferenceService;
import com.welrirel.viimplementation.registers.YankBufferHandler;
import com.welrirel.viimplementation.search.Search;
import com.welrirel.viimplementation.search.SearchFactory;
import com.welrirel.viimplementation.util.History;
import com.welrirel.viimplementation.util.Macro;
import com.welrirel.viimplementation.util.RangeCommandEvaluator;
import com.welrirel.viimplementation.util.Region;
import com.welrirel.viimplementation.util.TextUtils;
import com.welrirel.viimplementation.util.WordSeparatorUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class BufferEvaluator {

	/**
	 * Holds the pending command text. It is taken from the layer in the constructor, and every
	 * evaluation reads it again from the start.
	 */
	public Buffer buffer;
	/**
	 * The key sequence that '.' feeds back through eval. An empty string makes '.' only clear the
	 * buffer.
	 */
	private String prevCmdString = "";
	private final IEditor editor;
	private final SelectionManager selectionManager;
	private final ViLayer viLayer;
	private final Search search;
	/**
	 * Non-null while a / or ? search is being typed. eval then sends every key to it until it
	 * reports FINISHED or INTERRUPTED, and clear() drops it.
	 */
	private SearchDelegate searchDelegate;
	private final IUndoManager undoManager;
	private final History extendedCommandHistory;
	private final History searchCommandHistory;
	/**
	 * The target character, inclusiveness and direction below are recorded by f, t, F and T and
	 * reused by ; and ,.
	 */
	private char lastMoveToChar = ' ';
	private int lastMoveToDirection = MoveToCharacter.FORWARD;
	/**
	 * Text after the first slash of the last :s command, such as foo/bar/g. A bare :s, or :%s,
	 * reuses it.
	 */
	private String lastSubstitution = "";
	/**
	 * Pattern of the last committed search without its leading / or ?. Enter on an empty search
	 * line uses it again.
	 */
	private String lastSearch = "";
	private boolean lastMoveToInclusive = true;
	/**
	 * Non-null only while recording between q<register> and the next q.
	 */
	private Macro macro = null;
	/**
	 * An interactive substitution still waiting for answers. While it is unfinished, eval passes
	 * each key to it instead of normal dispatch.
	 */
	private ReplaceExpressionInSelection replaceExpressionInSelection = null;

	/**
	 * Takes the editor, the selection manager, the buffer and the undo manager from the layer. The
	 * single regular-expression search is shared by /, ?, n, N and every search delegate.
	 */
	public BufferEvaluator(ViLayer viLayer) {
		this.viLayer = viLayer;
		editor = this.viLayer.getEditor();
		selectionManager = this.viLayer.getSelectionManager();
		buffer = this.viLayer.getBuffer();
		extendedCommandHistory = new History();
		searchCommandHistory = new History();
		search = SearchFactory.getRegExpSearch();
		undoManager = this.viLayer.getUndoManager();
	}

	public void appendAndEval(char command) {
		appendAndEval(String.valueOf(command));
	}

	public void appendAndEval(String command) {
		// The new key is appended before evaluation, so eval always parses the complete command,
		// for example 2, then 2d, then 2dw.
		buffer.append(command);
		eval();
	}

	/**
	 * On a colon or search line this works like line editing. Otherwise nothing is evaluated here:
	 * the buffer is only set to h when empty, or emptied when a command is pending.
	 */
	public void backspacePressed() {
		if (isColonOrSearchCommand()) {
			String command = buffer.getCommand();
			// A length of 1 means only the leading :, / or ? is left. Clearing then also drops the
			// search delegate, which ends the search.
			if (command.length() == 1) {
				clear();
			} else {
				buffer.setCommand(command.substring(0, command.length() - 1));
			}
		} else {
			if (buffer.getCommand().length() == 0) {
				buffer.setCommand("h");
			} else {
				buffer.setCommand("");
			}
		}
		
	}

	/**
	 * Same pattern as backspace, with x: an empty buffer becomes x, and a pending command is
	 * discarded.
	 */
	public void deletePressed() {
		if (buffer.getCommand().length() == 0) {
			buffer.setCommand("x");
		} else {
			buffer.setCommand("");
		}
	}

	/**
	 * Emptying the text and dropping the delegate together means a clear during a search always
	 * ends that search.
	 */
	public void clear() {
		buffer.setCommand("");
		searchDelegate = null;
	}

	//
	// c[count][move] change
	// d[count][move] delete
	// g[_command_] ...
	// y[count][move] yank
	//

	public void eval() {
		// A null result means the text can never become a valid command, so it is thrown away. An
		// empty operation leaves the buffer as it is, waiting for the next key.
		ParsedCommand pc = Parser.parse(buffer.getCommand());
		
		if (pc == null) {
			clear();
			return;
		}
		
		if (pc.getOperation().length() == 0) {
			return;
		}

		boolean useCounter = pc.isCounterUsed();
		int counter =  pc.getCounter();
		String operation = pc.getOperation();
		String modifier = pc.getModifier();
		String register = pc.getRegister();
		// The register is chosen before any command runs, so paste, yank and delete all use the
		// one typed with this command.
		YankBufferHandler.getInstance().setCurrentKey(register);
		Region visualSelection = null;

		// In visual modes the selection is taken from the selection manager; in other modes it is
		// taken from the editor's own selection.
		if (viLayer.isInVisualOrVisualLineMode() || viLayer.isInVisualLineMode()) {
			visualSelection = selectionManager.getSelection();
		} else {
			visualSelection = editor.getSelection();
		}
		
		// A non-empty selection is kept; otherwise a zero-length selection at the caret is used.
		// The command objects later read this internal selection.
		if (visualSelection.getLength() > 0) {
			selectionManager.setInternalSelection(visualSelection.getOffset(),
					visualSelection.getLength());
		} else {
			selectionManager.setInternalSelection(editor.getCaretPosition(), 0);
		}
		
		// replace expression
		if (replaceExpressionInSelection != null
				&& !replaceExpressionInSelection.isFinished()) {
			// Each key is one answer, y, n, a or q. The buffer is cleared after every answer, and
			// the prompt is shown again until the substitution reports it is finished.
			replaceExpressionInSelection.next(operation);
			clear();
			if (replaceExpressionInSelection.isFinished()) {
				replaceExpressionInSelection = null;
				return;
			}
			viLayer.setCommandBufferStatusMessage("Replace occurence: y/n/a/q");
			return;
		}

		if (searchDelegate != null) {

			// <CU> and <CD> are history keys. The line is replaced by the older or newer history
			// entry and a new delegate is started, so editing continues from that entry.
			if ((operation.startsWith("/") || operation.startsWith("?"))
					&& operation.endsWith("<CU>")) {
				clear();
				buffer.append(searchCommandHistory.up());
				searchDelegate = new SearchDelegate(search, Search.FORWARD);
				return;
			}

			if ((operation.startsWith("/") || operation.startsWith("?"))
					&& operation.endsWith("<CD>")) {
				clear();
				buffer.append(searchCommandHistory.down());
				searchDelegate = new SearchDelegate(search, Search.FORWARD);
				return;
			}
			
			// Enter case
			if (operation.equals("/" + '\n')) {
				if (lastSearch.length() > 0) {
					(new MoveRight(1, MoveRight.STOP_AT_LASTCHAR)).execute();
					buffer.setCommand("/" + lastSearch);
					operation = "/" + lastSearch;
				} else {
					clear();
					return;
				}
			} else 
			if (operation.equals("?"+'\n')) {
				if (lastSearch.length() > 0) {
					buffer.setCommand("?" + lastSearch);
					operation = "?" + lastSearch;
				}
				else {
					clear();
					return;
				}
			}
			
			searchDelegate.search(operation);
			
			// FINISHED commits the search. History gets the command without Enter, lastSearch gets
			// the pattern without its leading / or ?, and any deferred d/, c/ or y/ command is
			// stored for '.'.
			if (searchDelegate != null && searchDelegate.getSearchState() == SearchDelegate.FINISHED) {
				if (buffer.getCommand().length() > 0) {
					// The last character is the Enter key. For example, "/foo\n" goes into history
					// as "/foo", and lastSearch becomes "foo\n" minus the slash.
					searchCommandHistory.add(buffer.getCommand().substring(0, buffer.getCommand().length() - 1)); // without enter stroke
					lastSearch = buffer.getCommand().substring(1);
				}
				selectionManager.resetSelection();
				String command = searchDelegate.getSaveForRepetition();
				if (command != null) {
					saveForRepetition(command);
				}
				searchCommandHistory.resetIndex();
				clear();
			} else 
			if (searchDelegate != null	&& searchDelegate.getSearchState() == SearchDelegate.INTERRUPTED) {
				selectionManager.resetSelection();
				clear();
			}
			
			// If the search is neither finished nor interrupted, the delegate stays in place and
			// the next key goes to it again.
			return;
		}

		// is anything selected?
		if (visualSelection.getLength() > 0) {
			// With text selected, keys such as x, d, y and ~ act on the selection first. Other
			// keys fall through to normal dispatch.
			if (evalSelectionCommands(operation, counter, register)) {
				// evaled
				return;
			}
		}

		if (operation.equals("ZZ")) {
			editor.save();
			editor.quit(true);
			return;
		}
		
		if (operation.equals("ZQ")) {
			editor.quit(true);
			return;
		}

		if (operation.equals("zo")) {
			editor.callAction("FOLD_OPEN");
			clear();
			return;
		}

		if (operation.equals("gd")) {
			editor.callAction("OPEN_DECLARATION");
			clear();
			return;
		}

		if (operation.equals("gt")) {
			// With a count, the editor with that number is opened; without one, the next editor is
			// opened. gT instead steps backward once for each counted step.
			if (useCounter)ViLayerManager.getInstance().getEditorManager().gotoEditor(counter);
			else ViLayerManager.getInstance().getEditorManager().next();
			clear();
			return;
		}

		if (operation.equals("gT")) {
			if (useCounter) {
				for (int i=0;i<counter;i++) {
					ViLayerManager.getInstance().getEditorManager().previous();
				}
			}
			else {
				ViLayerManager.getInstance().getEditorManager().previous();
			}
			clear();
			return;
		}
		
		if (operation.equals("==")) {
			(new SelectLines(counter + 1, SelectLines.DOWN, false)).execute();
			(new IndentSelection()).execute();
			clear();
			return;
		}
		
		// macros
		if (operation.startsWith("q")) {
			// q starts and stops recording. When stopping, the macro is finished and stored
			// through AddMacro before the field is reset.
			if (macro != null) {
				macro.finish();
				(new AddMacro(macro)).execute();
				macro = null;
				clear();
				return;
			} else if (modifier.length() > 0) {
				macro = new Macro(modifier);
				clear();	
				return;
			}
			// no macro running and no register given yet: wait for the register name
			return;
		}
		
		if (operation.startsWith("@")) {
			if (modifier.length() > 0) {
				clear();
				// The whole replay sits inside one compound change, so the undo manager can treat
				// it as a single change. Without a register name, @ falls through to the checks
				// below.
				undoManager.beginCompoundChange();
				(new ExecuteMacro(counter, modifier)).execute();
				undoManager.endCompoundChange();
				return;
			}
		}
		
		
		//
		// camera / scrolling 
		//
		
		if (operation.equals("z\n") || operation.equals("zt") || operation.equals("z+")) {
			(new TopLine()).execute();
			clear();
			return;
		}

		if (operation.equals("zz") || operation.equals("z.")) {
			(new CenterLine()).execute();
			clear();
			return;
		}
		if (operation.equals("zb") || operation.equals("z-")) {
			(new BottomLine()).execute();
			clear();
			return;
		}
		
		
		// The checks run in order and the first match wins. Motions are tried before mode changes,
		// yank, delete and shift, so a key that a motion accepts never reaches those handlers.
		if (isColonCommandComplete(operation)) {
			evalColonCommand(pc);
		} else if (operation.startsWith(":") && operation.endsWith("<CU>")) { // extended command history
			clear();
			buffer.append(extendedCommandHistory.up());
		} else if (operation.startsWith(":") && operation.endsWith("<CD>")) {
			clear();
			buffer.append(extendedCommandHistory.down());
		} else if (evalMotionCommand(operation, counter, useCounter)) {
			// motion command evaled
		} else if (evalViModeChangeCommand(operation, counter, register)) {
			// vi mode command evaled
		} else 	if (pc.isYankCommand()) {
			evalYankCommand(operation, modifier, counter, register);
		} else if (pc.isDeleteCommand()) {
			evalDeleteCommand(pc);
		} else if (evalShiftCommand(operation, modifier, counter)) {
			// shift commands
		} else if (pc.isChangeCaseCommand()) {
			evalChangeCaseCommand(operation, modifier, counter);
		} else if (operation.equals(".")) {
			repeatLastCommand(counter);
		} else if (operation.equals("/")) {
			searchDelegate = new SearchDelegate(search, Search.FORWARD);
		} else if (operation.equals("?")) {
			searchDelegate = new SearchDelegate(search, Search.BACKWARD);
		} else if (operation.equals("P")) {
			saveForRepetition();
			(new PasteAbove(counter, register)).execute();
			clear();
		} else if (operation.equals("p")) {
			saveForRepetition();
			(new PasteBelow(counter, register)).execute();
			clear();
		} else if (operation.startsWith("r") && operation.length() > 1) {
			saveForRepetition();
			(new SelectCharacters(counter)).execute();
			(new ReplaceSelection(modifier)).execute();
			clear();
		} else if (operation.equals("J")) {
			saveForRepetition();
			(new JoinLine(counter)).execute();
			clear();
		} else if (operation.startsWith("m") && modifier.length() == 1) {
			(new AddBookmark(modifier)).execute();
			clear();
		} else if (operation.startsWith("'") && modifier.length() == 1) {
			(new GotoBookmark(modifier, GotoBookmark.LINE)).execute();
			clear();
		} else if (operation.startsWith("`") && modifier.length() == 1) {
			(new GotoBookmark(modifier, GotoBookmark.CHARACTER)).execute();
			clear();
		} else if (operation.equals("u")) {
			// With more than one undo level, u undoes counter times. With one level it toggles: it
			// undoes when possible and otherwise redoes. So with undolevels 1, pressing u twice
			// restores the text.
			int undoLevels = ViPreferenceService.getInstance().getInt("undolevels");
			if (undoLevels > 1) {
				for (int i=0;i<counter;i++)	undoManager.undo();
			} else {
				if (undoManager.canUndo()) undoManager.undo();
				else undoManager.redo();
			}
			clear();
		} else if (operation.equals("U")) {
			for (int i=0;i<counter;i++) undoManager.redo();
			clear();
		} else if (operation.charAt(operation.length() - 1) == '\u001b') { // ESC
			clear();
		}

	}
	
	
	/**
	 * True for commands typed on the colon line or the search line. Backspace uses this to decide
	 * between editing the line and its normal-mode behavior.
	 */
	public boolean isColonOrSearchCommand() {
		if ( (buffer.getCommand().startsWith(":"))	
				|| (buffer.getCommand().startsWith("/")) 
				|| (buffer.getCommand().startsWith("?"))) return true;
		return false;
	}

	private boolean isColonCommandComplete(String operation) {
		// A colon command is run only once Enter arrives. Until then its characters just build up
		// in the buffer.
		if (operation.startsWith(":") && operation.endsWith(String.valueOf('\n'))) return true;
		return false;
	}

	private boolean evalViModeChangeCommand(String operation, int counter, String register) {
		// Captured before any handler runs, so '.' replays exactly the keys typed, including count
		// and register.
		String commandForRepetition = buffer.getCommand();

		if (operation.equals("i")) {
			viLayer.switchToInsertMode();
		} else if (operation.equals("a")) {
			(new MoveRight(1, MoveRight.STOP_AFTER_LASTCHAR)).execute();
			viLayer.switchToInsertMode();
		} else if (operation.equals("I")) {
			(new MoveToFirstChar()).execute();
			viLayer.switchToInsertMode();
		} else if (operation.equals("gI")) {
			(new MoveToLineBegin()).execute();
			viLayer.switchToInsertMode();
		} else if (operation.equals("A")) {
			(new MoveToLineEnd(true)).execute();
			viLayer.switchToInsertMode();
		} else if (operation.equals("s")) {
			// s, o and O begin a compound change before entering insert mode. This method does not
			// end that change.
			undoManager.beginCompoundChange();
			(new SelectCharacters(counter)).execute();
			(new DeleteSelection(register, false)).execute();
			viLayer.switchToInsertMode();
		} else if (operation.equals("o")) {
			undoManager.beginCompoundChange();
			(new NewLineBelow(true)).execute();
			viLayer.switchToInsertMode();
		} else if (operation.equals("O")) {
			undoManager.beginCompoundChange();
			(new NewLineAbove(true)).execute();
			viLayer.switchToInsertMode();
		} else if (operation.equals("v")) {
			viLayer.toggleVisualMode();
		} else if (operation.equals("V")) {
			viLayer.toggleVisualLineMode();
		} else if (operation.equals("R")) {
			viLayer.switchToReplaceMode();
		} else {
			return false;
		}
		
		saveForRepetition(commandForRepetition);

		return true;
	}

	private boolean evalShiftCommand(String operation, String modifier,	int counter) {
		// Returns false for keys other than > or <, so eval moves on to the next handler. The
		// first key chooses the direction and the modifier chooses the lines.
		boolean left = true;

		if (operation.startsWith(">")) {
			left = false;
		} else if (operation.startsWith("<")) {
			left = true;
		} else {
			return false;
		}

		// For '<mark> and `<mark>, the character after the quote names the bookmark. >>, <<, >h
		// and >l add nothing, so only the caret's line is shifted. j selects counter + 1 lines
		// down, k selects counter lines up, and G selects as many lines as the document has.
		if (modifier.startsWith("'") && modifier.length() > 1) {
			(new SelectToBookmark(modifier.charAt(1), SelectToBookmark.LINE, false)).execute();
		} else if (modifier.startsWith("`") && modifier.length() > 1) {
			(new SelectToBookmark(modifier.charAt(1), SelectToBookmark.CHARACTER, false)).execute();
		} else if (modifier.startsWith("%")) {
			(new SelectToMatchBrace()).execute();
		} else if (modifier.equals(">") || modifier.equals("<") || modifier.equals("h") || modifier.equals("l")) {
			// shift the current line only
		} else if (modifier.equals("j")) {
			(new SelectLines(counter + 1, SelectLines.DOWN, false)).execute();
		} else if (modifier.equals("k")) {
			(new SelectLines(counter , SelectLines.UP, false)).execute();
		} else if (modifier.equals("G")) {
			(new SelectLines(viLayer.getDocumentAnalyzer().getNumberOfLines(), SelectLines.DOWN, false)).execute();
		} else { 
			return false;
		}

		saveForRepetition();
		(new ShiftSelection(counter, left)).execute();
		clear();

		return true;
	}

	private void evalChangeCaseCommand(String operation, String modifier, int counter) {
		
		// ~ selects counter characters, moves right, and toggles case inside one compound change.
		if (operation.equals("~")) {
			(new SelectCharacters(counter)).execute();
			(new MoveRight(1,MoveRight.STOP_AT_LASTCHAR)).execute();
			undoManager.beginCompoundChange();
			(new ChangeCaseSelection(ChangeCaseSelection.TOGGLE)).execute();
			undoManager.endCompoundChange();
		} else if (operation.equals("guu")) {
			(new SelectLines(1,SelectLines.DOWN,false)).execute();
			(new ChangeCaseSelection(ChangeCaseSelection.LOWER)).execute();
			(new MoveToLineBegin()).execute();
		} else if (operation.equals("gUU")) {
			(new SelectLines(1,SelectLines.DOWN,false)).execute();
			(new ChangeCaseSelection(ChangeCaseSelection.UPPER)).execute();
			(new MoveToLineBegin()).execute();
		} else if ((operation.startsWith("g")) && (modifier.length()>1)) {
			// The second character of the operation chooses the case mode: U for upper, ~ for
			// toggle, and any other character for lower. The modifier without its first character
			// is handed to SelectionCommandFactory as the motion. If no selection is built, the
			// case is left unchanged, but the command is still saved for '.'.
			int mode = ChangeCaseSelection.LOWER;
			if (operation.charAt(1) == 'U') mode = ChangeCaseSelection.UPPER;
			else
			if (operation.charAt(1) == '~') mode = ChangeCaseSelection.TOGGLE;
			
			String selectionModifier = modifier.substring(1);
			Command select = SelectionCommandFactory.createCommand(selectionModifier, counter);
			if (select != null) {
				select.execute();
				undoManager.beginCompoundChange();
				(new ChangeCaseSelection(mode)).execute();
				undoManager.endCompoundChange();
			}
		} else {
			// not handled
			return;
		}
		saveForRepetition();
		clear();
	}

	private void evalDeleteCommand(ParsedCommand pc) {
		// d commands include the last delimiter and c commands do not. The two caret flags are
		// passed to DeleteCommandFactory.
		boolean includeLastDelimiter = false;
		boolean cursorOnWhiteSpace = false;
		boolean cursorOnWordEnd = false;

		if (pc.getOperation().startsWith("d")) {
			includeLastDelimiter = true;
		}
		
		IDocumentAdapter document = viLayer.getDocument();
		int pos = editor.getCaretPosition();

		// check if cursor is on whitespace and end of word
		if (!viLayer.getDocumentAnalyzer().isEmptyDocument()) {
			// Both pos and pos + 1 must be readable. On the last character both flags stay false.
			if (pos < document.getLength() - 1) {
				char currentChar = document.getText(pos, 1).charAt(0);
				cursorOnWhiteSpace = Character.isWhitespace(currentChar);

				char nextChar = document.getText(pos + 1, 1).charAt(0);
				cursorOnWordEnd = (WordSeparatorUtils.isWordCharacter(currentChar)) &&
							       (viLayer.getWordSeparatorUtils().isWordEnding(nextChar, true));
			}
		}
		
		// The factory returns null for commands it does not build. The branches below then cover ;
		// and , and a deferred search.
		Command command = DeleteCommandFactory.createCommand(pc, includeLastDelimiter, cursorOnWhiteSpace, cursorOnWordEnd);

		if (command != null) {
			command.execute();
		} else if (pc.getModifier().equals(";") || pc.getModifier().equals(",")) {
			// the selection is already set, delete it below
		} else if (pc.getOperation().startsWith("c") || pc.getOperation().startsWith("d")) {
			// d/ and c/ wait until the search finishes. A group command is built that extends the
			// selection from the current caret to where the search lands, deletes it, and enters
			// insert mode for c. eval is then called again with only the search text, so the key
			// goes to the new delegate.
			if (pc.getModifier().startsWith("/")) {
				List commands = new ArrayList();
				commands.add(new ExtendSelectionToOffset(editor.getCaretPosition()));
				commands.add(new DeleteSelection(pc.getRegister(), !pc.isInsertModeCommand()));
				if (pc.getOperation().startsWith("c")) {
					commands.add(new SwitchToInsertModeCommand());
				}
				searchDelegate = new SearchDelegate(search, Search.FORWARD, new GroupCommand(commands), pc.getOperation().substring(0, 1));
				buffer.setCommand(pc.getModifier());
				eval();
				return;
			} else {
				return;
			}
		} else {
			return;
		}
		
		// Insert-mode commands leave the compound change open when they switch to insert mode. All
		// other deletes end it right away.
		undoManager.beginCompoundChange();
		(new DeleteSelection(pc.getRegister(), !pc.isInsertModeCommand())).execute();
		saveForRepetition();

		if (pc.isInsertModeCommand()) {
			viLayer.switchToInsertMode();

			if (pc.getOperation().equals("cc") || pc.getOperation().equals("S")) {
				// set cursor to real indent position
				editor.callAction("INDENT_LINE");
			}
		} else {
			undoManager.endCompoundChange();
		}

		clear();
	}

	private boolean evalSelectionCommands(String operation, int counter, String register) {

		// The selection is gone after these commands, so '.' stores an equivalent count-based
		// command instead. For example, x on a 5-character selection stores "5x". A key that is not
		// a selection command gets the previous command back.
		String previousCmdString = prevCmdString;
		prevCmdString = "";

		if (operation.equals("x")) {
			// The length is read before the delete removes the selection. For example, 5 selected
			// characters give "5x" for '.'.
			int characters = selectionManager.getSelection().getLength();
			(new DeleteSelection(register, true)).execute();
			saveForRepetition(characters + "x");
		} else if (operation.equals("X") || operation.equals("D")) {
			selectionManager.expandCurrentSelectionToFullLines();
			// The line count is taken after the selection grows to full lines, and one is
			// subtracted before it is stored as "<n>dd".
			int lines = viLayer.getDocumentAnalyzer().getNumberofLines(selectionManager.getSelection()) - 1;
			(new DeleteSelection(register, true)).execute();
			saveForRepetition(lines + "dd");
		} else if (operation.equals("d")) {
			int characters = selectionManager.getSelection().getLength();
			(new DeleteSelection(register, true)).execute();
			saveForRepetition(characters + "x");
		} else if (operation.equals("c") || operation.equals("s")) {
			int characters = selectionManager.getSelection().getLength();
			(new DeleteSelection(register, false)).execute();
			saveForRepetition(characters + "cl");
			// The layer leaves visual mode through command mode first, and only then enters insert
			// mode.
			viLayer.switchToCommandMode();
			viLayer.switchToInsertMode();
		} else if (operation.equals("S")) {
			selectionManager.expandCurrentSelectionToFullLines();
			int lines = viLayer.getDocumentAnalyzer().getNumberofLines(selectionManager.getSelection()) - 1;
			(new DeleteSelection(register, true)).execute();
			(new NewLineAbove(false)).execute();
			saveForRepetition(lines + "S");
			viLayer.switchToCommandMode();
			viLayer.switchToInsertMode();
		} else if (operation.equalsIgnoreCase("y")) {
			// Y grows the selection to full lines first, while y yanks it as it is. Neither yank
			// nor = stores anything, so '.' afterwards only clears.
			if (operation.equals("Y")) {
				selectionManager.expandCurrentSelectionToFullLines();
			}
			(new YankSelection(register)).execute();
		} else if (operation.equals("~")) {
			int characters = selectionManager.getSelection().getLength();
			(new ChangeCaseSelection(ChangeCaseSelection.TOGGLE)).execute();
			saveForRepetition(characters + "~");
		} else if (operation.equals("<")) {
			// The line count is read before shifting, so '.' repeats the shift on the same number
			// of lines. For example, a 3-line selection stores "3<<".
			int lines = viLayer.getDocumentAnalyzer().getNumberofLines(selectionManager.getSelection());
			(new ShiftSelection(counter, true)).execute();
			saveForRepetition(lines + "<<");
		} else if (operation.equals(">")) {
			int lines = viLayer.getDocumentAnalyzer().getNumberofLines(selectionManager.getSelection());
			(new ShiftSelection(counter, false)).execute();
			saveForRepetition(lines + ">>");
		} else if (operation.equals("u")) {
			int characters = selectionManager.getSelection().getLength();
			(new ChangeCaseSelection(ChangeCaseSelection.LOWER)).execute();
			saveForRepetition(characters + "gul");
		} else if (operation.equals("U")) {
			int characters = selectionManager.getSelection().getLength();
			(new ChangeCaseSelection(ChangeCaseSelection.UPPER)).execute();
			saveForRepetition(characters + "gUl");
		} else if (operation.equals("=")) {
			(new IndentSelection()).execute();
		} else {
			prevCmdString = previousCmdString;
			return false;
		}

		clear();
		
		// A handled selection command always ends visual mode. Other keys returned false above,
		// with the previous repeat command restored.
		if (viLayer.isInVisualOrVisualLineMode()) {
			viLayer.switchToCommandMode();
		}
		
		return true;
	}

	private void evalYankCommand(String operation, String modifier, int counter, String register) {
		// SelectionCommandFactory handles most motions. If it returns null, yy/Y select counter
		// whole lines, ; and , use the selection already set, and y/ waits for a search.
		Command select = SelectionCommandFactory.createCommand(modifier, counter);
		if (select != null) {
			select.execute();

			// special handling for `
			if (select instanceof SelectToBookmark) {
				(new GotoBookmark(String.valueOf(modifier.charAt(1)), GotoBookmark.LINE)).execute();
			}

		} else if (modifier.equals("y") || operation.equals("Y")) { // yy,
																	// yyP
			(new SelectLines(counter, SelectLines.DOWN, true)).execute();
		} else if (modifier.equals(";") || modifier.equals(",")) {
			// nothing to do
		} else if (operation.startsWith("y") && modifier.startsWith("/")) {
			List commands = new ArrayList();
			commands.add(new ExtendSelectionToOffset(editor.getCaretPosition()));
			commands.add(new YankSelection(register));
			// The group of commands runs when the search finishes: it extends the selection from
			// the current caret to the match and yanks it. The search text is then evaluated again
			// so the delegate sees it.
			searchDelegate = new SearchDelegate(search, Search.FORWARD, new GroupCommand(commands), operation.substring(0, 1));
			buffer.setCommand(modifier);
			eval();
			return;
		} else {
			// Unknown modifiers return without clearing, so the buffer waits for more keys.
			return;
		}

		(new YankSelection(register)).execute();

		clear();
	}

	private boolean evalMotionCommand(String operation, int counter, boolean useCounter) {
		try {
			// MotionCommandFactory is tried first. Search repeats, word search, f/t/F/T, ; and ,
			// are handled below.
			Command command = MotionCommandFactory.createCommand(operation, counter, useCounter, viLayer.isInVisualOrVisualLineMode());
			if (command != null) {
				command.execute();
			} else if (operation.equals("n")) {
				Region region = search.searchNext(viLayer.getDocument().get(), editor.getCaretPosition());
				if (region != null) {
					// searchNext returning an offset before the caret means the search wrapped
					// around the end. N shows the mirror message when the match lies after the
					// caret.
					if (editor.getCaretPosition() > region.getOffset()) viLayer.setCommandBufferStatusMessage("Search hit BOTTOM. Continue at TOP!");
					editor.setCaretPosition(region.getOffset());
				}
			} else if (operation.equals("N")) {
				Region region = search.searchPrevious(viLayer.getDocument().get(), editor.getCaretPosition());
				if (region != null) {
					if (editor.getCaretPosition() < region.getOffset()) viLayer.setCommandBufferStatusMessage("Search hit TOP. Continue at BOTTOM!");
					editor.setCaretPosition(region.getOffset());
				}
			} else if (operation.equals("*")) {
				(new MoveCurrentWord(counter, true)).execute();
			} else if (operation.equals("#")) {
				(new MoveCurrentWord(counter, false)).execute();
			} else if (operation.startsWith("t") && operation.length() > 1) {
				(new MoveToCharacter(counter, operation.charAt(1), false, MoveToCharacter.FORWARD)).execute();
				// The target is recorded only for f/t/F/T, so ; and , keep repeating the last of
				// these even after other motions.
				setLastMoveToCommand(operation.charAt(1), false, MoveToCharacter.FORWARD);
			} else if (operation.startsWith("f") && operation.length() > 1) {
				(new MoveToCharacter(counter, operation.charAt(1), true, MoveToCharacter.FORWARD)).execute();
				setLastMoveToCommand(operation.charAt(1), true, MoveToCharacter.FORWARD);
			} else if (operation.startsWith("T") && operation.length() > 1) {
				(new MoveToCharacter(counter, operation.charAt(1), false, MoveToCharacter.BACKWARD)).execute();
				setLastMoveToCommand(operation.charAt(1), false, MoveToCharacter.BACKWARD);
			} else if (operation.startsWith("F") && operation.length() > 1) {
				(new MoveToCharacter(counter, operation.charAt(1), true, MoveToCharacter.BACKWARD)).execute();
				setLastMoveToCommand(operation.charAt(1), true, MoveToCharacter.BACKWARD);
			} else if (operation.equals(";")) {
				(new MoveToCharacter(counter, lastMoveToChar, lastMoveToInclusive, lastMoveToDirection)).execute();
			} else if (operation.equals(",")) {
				// , reuses the last target and inclusiveness but reverses the direction. After F
				// x, for example, it searches forward for x.
				if (lastMoveToDirection == MoveToCharacter.FORWARD) {
					(new MoveToCharacter(counter, lastMoveToChar, lastMoveToInclusive, MoveToCharacter.BACKWARD)).execute();
				} else {
					(new MoveToCharacter(counter, lastMoveToChar, lastMoveToInclusive, MoveToCharacter.FORWARD)).execute();
				}
			} else {
				return false;
			}

			// In visual mode the selection follows the caret; otherwise it collapses to a
			// zero-length selection at the caret.
			if (viLayer.isInVisualOrVisualLineMode()) {
				selectionManager.updateVisualSelection(editor.getCaretPosition());
			} else {
				selectionManager.setInternalSelection(editor.getCaretPosition(), 0);
			}

		} catch (Exception e) {
			// An exception is only printed. The command is still cleared and reported as handled.
			e.printStackTrace();
		}

		clear();
		return true;
	}

	private boolean evalColonCommand(ParsedCommand pc) {
		// Removes the leading colon and the trailing Enter. For example, ":wq\n" becomes "wq".
		String o = pc.getOperation().substring(1, pc.getOperation().length() - 1);
		String range = pc.getRange();			
		if (range != null) {
			// With a range such as %, the internal selection is set from the range before the
			// command runs, so d, y, >, < and s act on those lines.
			RangeCommandEvaluator.evalRegion(range, viLayer.getDocumentAnalyzer(), selectionManager, editor, viLayer.getBookmarkImplementation());
			extendedCommandHistory.add(":" + range + o); // with range
		} else {
			extendedCommandHistory.add(":" + o); // without range
		}
		
		int nr = -1;
		// A purely numeric command is a line jump, for example :12. It is checked only after all
		// the named commands.
		try {
			nr = Integer.parseInt(o);
		} catch (NumberFormatException e) {
		}

		if (o.startsWith("d")) {
			(new DeleteSelection(pc.getRegister(), true)).execute();
		} else if (o.equals("c")) {
			// The range's last delimiter stays, so the new text gets a line of its own.
			Region lines = selectionManager.getSelection();
			// The delimiter length comes from the line that holds the range's last character. For
			// example, a range "a\nb\n" at offset 0 with length 4 is reduced to length 3.
			int delimiter = viLayer.getDocumentAnalyzer().getLineOfOffset(lines.getOffsetEnd() - 1).getDelimiter().length();
			selectionManager.setInternalSelection(lines.getOffset(), lines.getLength() - delimiter);
			(new DeleteSelection(pc.getRegister(), false)).execute();
			(new SwitchToInsertModeCommand()).execute();
		} 
		else if (o.equals("version")) {
			viLayer.showVersionInformation();
		} else if (o.equals("vim")) {
			// The external editor gets the preference's executable, each space-separated argument,
			// +line and the file path. The line is the caret's 0-based line plus 1, so the caret
			// on line index 12 gives +13. The file is saved before starting.
			String[] vimargs = ViPreferenceService.getInstance().getString("vimargs").split(" ");
			String[] vimExecutable = new String[3 + vimargs.length];
			vimExecutable[0] = ViPreferenceService.getInstance().getString("vim");
			for (int i=0; i < vimargs.length; i++) vimExecutable[1 + i] = vimargs[i]; 
			vimExecutable[vimExecutable.length - 2] = "+" + String.valueOf(viLayer.getDocumentAnalyzer().getLinePosOfOffset(editor.getCaretPosition()) + 1);
			vimExecutable[vimExecutable.length - 1] = editor.getFilePath();
			try {
				editor.save();
				Runtime.getRuntime().exec(vimExecutable);
			} catch (IOException e) {
				viLayer.showDialog("Can't start VIM", e.getMessage() + "\n" + vimExecutable[0] + " " + editor.getFilePath()); 
			}
		} else if (o.equals(">")) {
			(new ShiftSelection(1, false)).execute();
		} else if (o.equals("<")) {
			(new ShiftSelection(1, true)).execute();
			
		// yank
		} else if (o.equals("y")) {
			(new YankSelection(pc.getRegister())).execute();
		// copy
		} else if (o.startsWith("t")) {
			// :t<dest> copies: the range is yanked into the register, the caret goes to the
			// destination line and the register is pasted below. :co<dest> does the same with a
			// two-letter prefix.
			int destinationLinePos = RangeCommandEvaluator.convertToLineNumber(o.substring(1), viLayer.getDocumentAnalyzer(), editor, viLayer.getBookmarkImplementation());
		
			// first yank it into the register
			(new YankSelection(pc.getRegister())).execute();
			
			// position cursor at the destination line
			(new GotoLine(destinationLinePos, GotoLine.LINEBEGIN, false)).execute();
		
			// and paste the register below
			(new PasteBelow(1, pc.getRegister())).execute();
			
		// copy 2
		} else if (o.startsWith("co")) {
			int destinationLinePos = RangeCommandEvaluator.convertToLineNumber(o.substring(2), viLayer.getDocumentAnalyzer(), editor, viLayer.getBookmarkImplementation());
		
			// first yank it into the register
			(new YankSelection(pc.getRegister())).execute();
			
			// position cursor at the destination line
			(new GotoLine(destinationLinePos, GotoLine.LINEBEGIN, false)).execute();
		
			// and paste the register below
			(new PasteBelow(1, pc.getRegister())).execute();			
		} else if (o.equals("q")) {
			editor.quit(false);
		} else if (o.equals("q!")) {
			editor.quit(true);
		} else if (o.equals("u")) {
			undoManager.undo();
		} else if (o.equals("w")) {
			editor.save();
		} else if (o.equals("wq") || o.equals("x")) {
			editor.save();
			editor.quit(false);
		} else if (o.equals("wq!")) {
			editor.save();
			editor.quit(true);
		} else if (o.equals("wa")) {
			ViLayerManager.getInstance().getEditorManager().saveAll();
		} else if (o.equals("e!")) {
			editor.revertToSaved();
		} else if (o.startsWith("red")) {
			undoManager.redo();
		} else if (o.startsWith("n")) {
			ViLayerManager.getInstance().getEditorManager().next();
		} else if ((o.startsWith("prev")) || (o.startsWith("N"))) {
			ViLayerManager.getInstance().getEditorManager().previous();
		} else if (nr != -1) {
			(new GotoLine(nr - 1, GotoLine.LINEBEGIN, true)).execute();
		} else if (o.equals("$")) {
			(new GotoLastLine()).execute();
		} else if (o.startsWith("set")) { // preferences
			evalPreferenceSetting(o);
		} else if (o.startsWith("s") && !o.equals("s")) {
			try {
				// If the substitution is still unfinished after execute, it stays in the field and
				// eval treats the next keys as y/n/a/q answers. '.' repeats the full colon
				// command.
				replaceExpressionInSelection = new ReplaceExpressionInSelection(o);
				replaceExpressionInSelection.execute();
				prevCmdString = ":" + o + '\n';
				saveLastSubstitution(o);
				if (replaceExpressionInSelection.isFinished()) replaceExpressionInSelection = null;
			} catch (Exception e) {
				viLayer.showDialog("Error: Invalid Command", "usage: :[%]s/search/replace[/g]");
				clear();
				return false;
			}
		// last substitution
		} else if (((lastSubstitution.length() > 0) && (o.equals("%s"))) || o.equals("s")) {
			try {
				new ReplaceExpressionInSelection(o + "/" + lastSubstitution).execute();
				prevCmdString = ":" + o + '\n';
			} catch (Exception e) {
				viLayer.showDialog("Error: Invalid Command", "usage: :[%]s/search/replace[/g]");
				clear();
				return false;
			}
		} else {
			clear();
			return false;
		}

		// The history index is reset only after a command succeeds. Failed branches return earlier
		// and skip this.
		extendedCommandHistory.resetIndex();
		clear();
		return true;
	}
	
	private void evalPreferenceSetting(String command) {
		// A bare "set" shows every preference. The substring(4) call below then throws
		// IndexOutOfBoundsException, which is caught.
		if (command.equals("set")) {
			viLayer.showDialog("Preferences", ViPreferenceService.getInstance().getPreferences().toString());
		}
		
		try {
			// set preference
			String preference = command.substring(4);
			// Splits on =. For example, "set tabstop=4" gives name tabstop and value 4, while "set
			// number" gives name number and a null value.
			StringTokenizer st = new StringTokenizer(preference, "=");
			if (st.hasMoreTokens()) {
				String name = st.nextToken();
				String value = null;
				if (st.hasMoreTokens()) {
					value = st.nextToken();
				}
				ViPreferenceService.getInstance().set(name, value);
			}
		} catch (IndexOutOfBoundsException e) {	}

		// apply settings that affect the editor
		if (command.equals("set nohlsearch")) {
			editor.resetHighlighting(true);
		} else if (command.startsWith("set undolevels")) {
			int levels = ViPreferenceService.getInstance().getInt("undolevels");
			// An undolevels value of 0 is raised to 1 before it reaches the undo manager.
			if (levels == 0) levels = 1;
			undoManager.setUndoLevels(levels);
		} else if (command.startsWith("set number")) {
			editor.setLineNumbers(true);			
		} else if (command.startsWith("set nonumber")) {
			editor.setLineNumbers(false);
		}
	}

	private void setLastMoveToCommand(char moveToChar, boolean inclusive, int direction) {
		lastMoveToChar = moveToChar;
		lastMoveToInclusive = inclusive;
		lastMoveToDirection = direction;
	}

	/**
	 * Save the current command for repetition
	 */
	private void saveForRepetition() {
		prevCmdString = buffer.getCommand();
	}
	
	private void saveForRepetition(String command) {
		prevCmdString = command;
	}

	private void repeatLastCommand(int counter) {
		if (prevCmdString.length() == 0) {
			clear();
		} else {
			// The stored keys are fed to eval one at a time, just like typing. The insert buffer
			// is backed up first because the replayed command changes it.
			for (int i=0;i<counter;i++) {
				// backup insertBuffer
				String insertBuffer = viLayer.getInsertBuffer().toString();
	
				buffer.setCommand("");
	
				for (int j = 0; j < prevCmdString.length(); j++) {			
					buffer.setCommand(buffer.getCommand()+ prevCmdString.charAt(j));
					eval();
				}

				ParsedCommand prevPc = Parser.parse(prevCmdString);
				// The command properties are set on the parsed command before isInsertModeCommand
				// is read.
				CommandProperties.setCommandProperties(prevPc);
				if (prevPc.isInsertModeCommand()) {
					(new ReplayInsertCommand(insertBuffer,ReplayInsertCommand.INSERTMODE)).execute();
					viLayer.setInsertBuffer(new StringBuffer(insertBuffer)); // restore backuped insert buffer
					new MoveLeft(1, false).execute();
					viLayer.switchToCommandMode();
				}
				if (prevPc.getOperation().equals("R")) {
					(new ReplayInsertCommand(insertBuffer,ReplayInsertCommand.REPLACEMODE)).execute();
					viLayer.setInsertBuffer(new StringBuffer(insertBuffer)); // restore backuped insert buffer
					new MoveLeft(1, false).execute();
					viLayer.switchToCommandMode();
				}
			}
			viLayer.getCursorInLinePosition().setCurrentCursorInLinePosition();
		}
	}

	private void saveLastSubstitution(String command) {
		// Keeps the text after the first slash. For example, "%s/foo/bar/g" stores "foo/bar/g".
		// Commands without a slash leave the stored value as it was.
		int idx = command.indexOf("/");
		if (idx != -1) {
			lastSubstitution = command.substring(idx + 1);
		}
	}
	
	public void executeMultipleInsertModeCommand() {
		ParsedCommand pc = Parser.parse(prevCmdString);
		// With a count above 1, the text from the one insert already made is replayed counter - 1
		// more times. For example, 3ihi types "hihi" after the first "hi".
		if (pc.getCounter() > 1) {
			// something like 4Ixxx<ESC> or 5cc<ESC>
			if (pc.isSimpleInsertModeCommand() || pc.getOperation().equals("R")) {
				String insertBuffer = viLayer.getInsertBuffer().toString();
				// o and O open a new line for each copy
				if (pc.getOperation().equalsIgnoreCase("o")) insertBuffer = viLayer.getDocumentAnalyzer().getStandardDelimiter() + insertBuffer;
				String multipliedInsertBuffer = TextUtils.multiplyString(insertBuffer, pc.getCounter() - 1);
				
				if (pc.isSimpleInsertModeCommand()) {
					(new ReplayInsertCommand(multipliedInsertBuffer,ReplayInsertCommand.INSERTMODE)).execute();
				} else {
					(new ReplayInsertCommand(multipliedInsertBuffer,ReplayInsertCommand.REPLACEMODE)).execute();					
				}

				// The insert buffer is set to the first insert's text followed by the replayed
				// copies, so a later '.' replays all of the inserted text.
				viLayer.setInsertBuffer(new StringBuffer(viLayer.getInsertBuffer() + multipliedInsertBuffer));
			}
		}
	}
	
	/**
	 * Returns null when no macro is being recorded.
	 */
	public Macro getMacro() {
		return macro;
	}

}
