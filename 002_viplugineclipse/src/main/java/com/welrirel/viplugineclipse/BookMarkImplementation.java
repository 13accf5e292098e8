/*
 * Keeps named bookmarks for an editor as Eclipse bookmark markers on the file behind the editor,
 * with the marker's message attribute holding the name. getMarker finds a marker by that name, add
 * replaces any earlier marker of the same name, and goTo moves the caret using getPosition.
 * Positions come from the editor's annotation model so that they follow unsaved edits, falling
 * back to the offset stored in the marker. When the editor's input is not a workspace file, add
 * stores nothing and lookups find nothing.
 */
package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.interfaces.IBookmark;
import com.welrirel.viimplementation.util.BookMark;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.AbstractMarkerAnnotationModel;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class BookMarkImplementation implements IBookmark
{
    private final ITextEditor _editor;

    public BookMarkImplementation(ITextEditor editor)
    {
        this._editor = editor;
    }

    public void add(BookMark mark)
    {
        try
        {
            IEditorInput input = _editor.getEditorInput();
            // Only workspace files can carry markers, so any other input drops the mark without an
            // error.
            if (!(input instanceof IFileEditorInput))
                return;
            IFileEditorInput fileInput = (IFileEditorInput) input;
            IFile file = fileInput.getFile();
            IMarker marker = getMarker(mark.getName());
            // Deleting the old marker first makes the new one the only match for this name, so
            // getMarker cannot return a stale duplicate.
            if (marker != null)
                marker.delete();

            HashMap attributes = new HashMap();
            MarkerUtilities.setMessage(attributes, mark.getName());
            // Start and end are the same offset, so the marker has zero length: a mark at offset
            // 120 covers characters 120 to 120.
            MarkerUtilities.setCharStart(attributes, mark.getPos());
            MarkerUtilities.setCharEnd(attributes, mark.getPos() );
            MarkerUtilities.createMarker(file, attributes, IMarker.BOOKMARK);
        }
        catch (CoreException e)
        {
            // The failure is only printed, and the caller cannot tell that the mark was not
            // stored.
            e.printStackTrace();
        }
    }

    /**
     * Sets the mark at the caret.
     */
    public void add(String name)
    {
        // If text is selected, getOffset gives the start of the selection; otherwise it gives the
        // caret position.
        ITextSelection sel = (ITextSelection) _editor.getSelectionProvider().getSelection();
        add(new BookMark(name, sel.getOffset()));
    }

    public void remove(String name)
    {
    }

    /**
     * Moves the caret to the mark, or to the start of its line with GOTO_LINE; an unknown mark
     * does nothing.
     */
    public void goTo(String name, int type)
    {
        int pos = getPosition(name);
        if (pos == -1)
            return;
        try
        {
            if (type == GOTO_LINE)
            {
                IDocument doc = _editor.getDocumentProvider().getDocument(_editor.getEditorInput());
                // This snaps the offset back to the start of its line: offset 57 on a line that
                // begins at 40 becomes 40.
                pos = doc.getLineOffset(doc.getLineOfOffset(pos));
            }
            // A length of 0 selects nothing, so only the caret moves and the view scrolls to it.
            _editor.selectAndReveal(pos, 0);
        }
        catch (BadLocationException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the mark's offset as the editor's annotation model keeps it through edits, or -1 for
     * an unknown mark.
     */
    public int getPosition(String name)
    {
        IMarker marker = getMarker(name);
        if (marker == null)
            return -1;
        IAnnotationModel model = _editor.getDocumentProvider().getAnnotationModel(_editor.getEditorInput());
        if (model instanceof AbstractMarkerAnnotationModel)
        {
            Position position = ((AbstractMarkerAnnotationModel) model).getMarkerPosition(marker);
            if (position != null)
                return position.getOffset();
        }
        // The stored start is the offset from when the mark was created, so it does not reflect
        // later edits.
        return MarkerUtilities.getCharStart(marker);
    }

    private IMarker getMarker(String letter)
    {
        IEditorInput input = _editor.getEditorInput();
        if (!(input instanceof IFileEditorInput))
            return null;
        IFileEditorInput fileInput = (IFileEditorInput) input;
        IFile file = fileInput.getFile();
        IMarker marker = null;
        try
        {
            IMarker[] markers = file.findMarkers(IMarker.BOOKMARK, true,
                    IResource.DEPTH_INFINITE);
            for (int i = 0; i < markers.length; i++)
            {
                // A bookmark with no message reads as "--", so it matches only a mark with that
                // exact name.
                String markerName = markers[i].getAttribute(
                        IMarker.MESSAGE, "--");
                // The first bookmark whose message equals the name is used, and the search stops
                // there.
                if (markerName.equals(letter))
                {
                    marker = markers[i];
                    break;
                }
            }
        }
        catch (CoreException e)
        {
            e.printStackTrace();
        }
        return marker;
    }
}
