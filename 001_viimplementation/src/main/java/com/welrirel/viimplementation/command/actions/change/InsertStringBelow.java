/*
 * Opens a line below the caret's line with the same leading whitespace and puts the caret after
 * it, unless the editor's own action succeeds first.
 */
package com.welrirel.viimplementation.command.actions.change;

import com.welrirel.viimplementation.command.actions.Command;
import com.welrirel.viimplementation.util.Line;
import com.welrirel.viimplementation.util.TextUtils;

public class InsertStringBelow extends Command{

	public void execute(){
		
		boolean successfull = editor.callAction("NEW_LINE_BELOW");
		
		if (successfull)
			return;
			
		if (analyzer.isEmptyDocument()){
			// An empty document gets a delimiter plus a space, and length-1 puts the caret before
			// that space on the second line.
			document.replace(0, 0, analyzer.getStandardDelimiter()+" ");
			editor.setCaretPosition(document.get().length()-1);
			return;
		}

		
		String whiteSpace = "";
		
		Line line = analyzer.getLineOfOffset(editor.getCaretPosition());

		int smartPos = TextUtils.getFirstVisibleCharacter(document.getText(line.getOffset(), line.getLength()), 0);
		
		if (smartPos != -1)
			whiteSpace = document.getText(line.getOffset(), smartPos);
			

		int pos = line.getOffsetEndWithoutDelimiter();

		String text = analyzer.getStandardDelimiter() + whiteSpace;
		document.replace(pos,0, text);
		
		// For example, with pos 10, a delimiter of "\n" and two spaces, text has length 3 and the
		// caret lands at 13, after the indentation.
		editor.setCaretPosition(pos+text.length());
	}
	
	
}
