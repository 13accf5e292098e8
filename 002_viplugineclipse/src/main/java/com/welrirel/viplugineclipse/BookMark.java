/*
 * Stores vi bookmarks as workspace bookmark markers on the editor's file, with the marker's
 * message as the bookmark's name and its line attribute as the position. Editors whose input is
 * not a file get no bookmark.
 */
package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.interfaces.IBookmark;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public class BookMark extends BookMarkImplementation implements IBookmark {

	private final ITextEditor _editor;
	
	public BookMark(ITextEditor editor) {
		super(editor);
		_editor = editor;
	}
	
	public void add(String text, int linePos) {
		try {
			IMarker marker = getMarker(text,true);
			if (marker != null) {
				marker.setAttribute(IMarker.LINE_NUMBER, linePos + 1);
				marker.setAttribute(IMarker.MESSAGE, text);
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	public void remove(String text) {
	}

	private IMarker getMarker(String text,boolean create) {
		IEditorInput input = _editor.getEditorInput();
		if(!(input instanceof IFileEditorInput))
			return null;
		IFileEditorInput fileInput = (IFileEditorInput)input;
		IFile file = fileInput.getFile();
		try {
			IMarker[] markers = file.findMarkers(IMarker.BOOKMARK,true,IResource.DEPTH_INFINITE);
			
			for(int i=0;i<markers.length;i++) {
				// A marker with no message compares as "--"; the first marker whose message equals
				// text is returned, so adding an existing name moves that bookmark instead of
				// duplicating it.
				if(markers[i].getAttribute(IMarker.MESSAGE, "--").compareTo(text) == 0) {
					return markers[i];
				}
			}
			// A new marker without attributes is created only on request; add then fills in its
			// line and message.
			if(create)
				return file.createMarker(IMarker.BOOKMARK);
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return null;
	}
}
