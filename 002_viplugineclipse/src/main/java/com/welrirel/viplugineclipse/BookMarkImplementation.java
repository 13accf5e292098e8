package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.interfaces.IBookmark;
import com.welrirel.viimplementation.util.BookMark;

import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.MarkerUtilities;

/**
 * Stores vi marks as bookmark markers on the editor's file, with the mark name as the marker
 * message.
 */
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
            // Editors not backed by a workspace file get no mark; the call returns without error.
            if (!(input instanceof IFileEditorInput))
                return;
            IFileEditorInput fileInput = (IFileEditorInput) input;
            IFile file = fileInput.getFile();
            // Deleting any marker with the same name first keeps one marker per name, so setting a
            // mark again moves it.
            IMarker marker = getMarker(mark.getName());
            if (marker != null)
                marker.delete();

            HashMap attributes = new HashMap();
            MarkerUtilities.setMessage(attributes, mark.getName());
            MarkerUtilities.setCharStart(attributes, mark.getPos());
            // Start and end are equal, giving a zero-length marker at the mark position.
            MarkerUtilities.setCharEnd(attributes, mark.getPos() );
            MarkerUtilities.createMarker(file, attributes, IMarker.BOOKMARK);
        }
        catch (CoreException e)
        {
            e.printStackTrace();
        }
    }

    public void remove(String name)
    {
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
            // Bookmark markers and their subtypes are searched; the first whose message equals the
            // name wins.
            IMarker[] markers = file.findMarkers(IMarker.BOOKMARK, true,
                    IResource.DEPTH_INFINITE);
            for (int i = 0; i < markers.length; i++)
            {
                // A marker without a message reads as "--".
                String markerName = (String) markers[i].getAttribute(
                        IMarker.MESSAGE, "--");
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
