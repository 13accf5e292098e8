/*
 * Moves the caret to a searched character by reusing the selection commands: it runs the forward
 * or backward select command with the same count, character and inclusive flag, reads the
 * selection it leaves, and collapses it to one caret offset.
 */
package com.welrirel.viimplementation.command.actions.motion;

import com.welrirel.viimplementation.command.actions.select.SelectToCharacter;
import com.welrirel.viimplementation.command.actions.select.SelectToCharacterBackward;
import com.welrirel.viimplementation.util.Region;

public class MoveToCharacter extends MotionCommand {
	
	private final char _ch;
	private final boolean _inclusive;
	private final int _direction;
	public static final int FORWARD = 0;
	public static final int BACKWARD = 1;

	public MoveToCharacter(int counter, char ch, boolean inclusive, int direction) {
		super(counter);
		_ch = ch;
		_inclusive = inclusive;
		_direction = direction;
	}

	@Override
	public void execute() {
		int newPos;
		if (_direction == FORWARD) {
			new SelectToCharacter(_counter, _ch, _inclusive).execute();
			Region selection = selectionManager.getSelection();
			// A forward selection's last selected offset is the target, e.g. offset 10 and length
			// 4 give 13.
			newPos = selection.getOffset() +selection.getLength() - 1;
		} else {
			new SelectToCharacterBackward(_counter, _ch, _inclusive).execute();
			Region selection = selectionManager.getSelection();
			newPos = selection.getOffset();
		}
		Region selection = selectionManager.getSelection();

		// A zero-length selection leaves the caret and selection as the select command set them.
		if(selection.getLength() != 0){
			editor.setCaretPosition(newPos);
			selectionManager.setInternalSelection(newPos, 0);
			viLayer.getCursorInLinePosition().setCurrentCursorInLinePosition();
		}
	}
}
