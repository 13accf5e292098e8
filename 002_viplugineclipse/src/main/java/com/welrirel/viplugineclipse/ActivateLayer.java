/*
 * Connects a workbench part to a vi layer whose id is the editor's toString(). activateLayer
 * resolves the part to a text editor through checkAndGetEditor. It then activates the stored layer
 * when that layer's text matches the editor's current text, and otherwise builds a new one.
 * createNewLayer reaches the editor's protected source viewer by reflection and fills a
 * LayerInformation with adapters for the editor, document, status line, undo, caret, bookmarks and
 * dialogs, then registers it with the ViLayerManager singleton. checkAndGetEditor also sets a
 * static flag that createNewLayer reads, so it must run first for the same editor.
 */
package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.layer.LayerInformation;
import com.welrirel.viimplementation.layer.ViLayer;
import com.welrirel.viimplementation.layer.ViLayerManager;
import com.welrirel.viplugineclipse.undoextension.SimpleUndoManager;
import com.welrirel.viplugineclipse.undoextension.ViUndoManagerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ITextEditor;

public class ActivateLayer
{
    /**
     * Set by checkAndGetEditor for the editor it last resolved and read by createNewLayer to
     * choose the undo manager; as shared static state it reflects only the most recent call.
     */
    private static boolean _isIBMSSEEditor = false;

    public static void activateLayer( IWorkbenchPart activeEditor )
    {
        // Null for null parts and for parts that are not a text editor, not a multi-page editor
        // showing a text page, and not adaptable to ITextEditor; such parts get no layer.
        ITextEditor editor = checkAndGetEditor( activeEditor );
        if ( editor == null )
            return;
        if ( layerExists( editor ) )
        {
            IDocument doc = editor.getDocumentProvider().getDocument(
                    editor.getEditorInput() );
            ViLayer layer = ViLayerManager.getInstance().getLayerById( editor.toString() );

            // Comparing the full text decides whether the stored layer still describes this
            // editor's document: equal text keeps and activates it, and any difference drops it
            // and builds a fresh one under the same id.
            if ( doc.get().equals( layer.getDocument().get() ) )
            {
                ViPluginPlugin.getDefault().log(
                        "activated layer: " + editor.toString() );
                ViLayerManager.getInstance().activateLayer( editor.toString() );
            }
            else
            {
                ViPluginPlugin.getDefault().log(
                        "reuse layer: " + editor.toString() );
                ViLayerManager.getInstance().removeViLayer( editor.toString() );
                createNewLayer( editor );
            }
        }
        else
        {
            ViPluginPlugin.getDefault().log(
                    "creating new layer: " + editor.toString() );
            createNewLayer( editor );

        }
    }

    private static void createNewLayer( ITextEditor editor )
    {
        ViLayer layer;
        try
        {
			// getSourceViewer is protected, so it is called via reflection
			// getDeclaredMethod only finds methods declared on this exact class, which is why the
			// lookup is on AbstractTextEditor and not on the editor's own subclass.
			Method m=AbstractTextEditor.class.getDeclaredMethod("getSourceViewer", null);
    		m.setAccessible(true);
    		Object ret= m.invoke(editor, null);
    		ITextViewer textViewer= (ITextViewer)ret;
	        StyledText textWidget=textViewer.getTextWidget();
	        // Constructing EditorImplementation also registers four plug-in actions on the editor,
	        // so this line changes the editor as well as creating an adapter.
	        EditorImplementation editorImpl= new EditorImplementation( editor, textViewer);
	        IDocument doc = editor.getDocumentProvider().getDocument( editor.getEditorInput());
	        ViStatusLineManager slm= new ViStatusLineManager(editor.getEditorSite().getActionBars().getStatusLineManager());
	        // Passing isEditable turns replaceText into a no-op for read-only editors.
	        DocumentAdapter document= new DocumentAdapter( doc, editor.isEditable());
	        LayerInformation layerInfo=new LayerInformation(editorImpl,document );
	        layerInfo.setStatusLineManager(slm);
	        // The flag comes from the checkAndGetEditor call that preceded this one; editors
	        // matched there get a SimpleUndoManager, and all others get one from
	        // ViUndoManagerFactory for this viewer.
	        if ( _isIBMSSEEditor )
	        {
	            layerInfo.setUndoManager(new SimpleUndoManager(editorImpl));
	        }
	        else
	        {
	            layerInfo.setUndoManager(ViUndoManagerFactory.getUndoManager(editorImpl,
	                    	textViewer));
	        }
	       
	        layerInfo.setCaret(new ViCaret( textWidget ));
	        layerInfo.setBookmark( new BookMarkImplementation(editor));
	        layerInfo.setMessageDialog(new ViMessageDialog( ViPluginPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow()));
	        layer = ViLayerManager.getInstance().createLayer(editor.toString(), layerInfo);
	        // The adapter forwards document changes to its layer, and the layer only exists once
	        // createLayer returns, so this link is made afterwards.
	        document.setLayer( layer );
	        // The key listener uses the same viewer object that reflection returned, here cast to
	        // ITextViewerExtension.
	        layer.setKeyListener( new TheVerifyKeyListener( layer, ( ITextViewerExtension ) ret ) );
        }
        catch (SecurityException e)
        {
    		// Every reflection failure happens before createLayer, so the stack trace is printed
    		// and no layer is registered for the editor.
    		e.printStackTrace();
		}
        catch (NoSuchMethodException e)
        {
    		e.printStackTrace();
		}
        catch (IllegalArgumentException e)
        {
    		e.printStackTrace();
    	}
        catch (IllegalAccessException e)
        {
    		e.printStackTrace();
		}
        catch (InvocationTargetException e)
        {
    		e.printStackTrace();
		}
    }

    static ITextEditor checkAndGetEditor( IWorkbenchPart activeEditor )
    {
        // Reset first, so a null or unresolved part leaves the flag false rather than carrying
        // over the previous editor's value.
        _isIBMSSEEditor = false;
        if ( activeEditor == null )
            return null;

        Object editor = null;
        // For a multi-page editor the layer is bound to its active page; getActiveEditor is
        // protected, so it is called by reflection, and a page that is not a text editor leaves
        // editor null.
        if ( activeEditor instanceof MultiPageEditorPart )
        {
            try
            {
        		Method m=MultiPageEditorPart.class.getDeclaredMethod("getActiveEditor", null);
        		m.setAccessible(true);
        		Object ret= m.invoke(activeEditor, null);
                if ( ret instanceof ITextEditor )
                {
                    editor = ret;
                }
            }
            catch (SecurityException e)
            {
        		e.printStackTrace();
    		}
            catch (NoSuchMethodException e)
            {
        		e.printStackTrace();
    		}
            catch (IllegalArgumentException e)
            {
        		e.printStackTrace();
        	}
            catch (IllegalAccessException e)
            {
        		e.printStackTrace();
    		}
            catch (InvocationTargetException e)
            {
        		e.printStackTrace();
    		}

        }
        else if ( activeEditor instanceof ITextEditor )
        {
            editor = activeEditor;
        }
        else
        {
            // Other parts may still expose a text editor through the adapter mechanism; if they do
            // not, editor stays null.
            editor = activeEditor.getAdapter( ITextEditor.class );
        }

        if ( editor != null )
        {
            String name = editor.getClass().getName();
            ViPluginPlugin.getDefault().log( "name = " + name );
            // Editors whose class names start with one of these four prefixes set the flag, which
            // makes createNewLayer use the simple undo manager.
            _isIBMSSEEditor = name.startsWith( "com.ibm.sse.editor" )
                    || name.startsWith( "com.genuitec" )
                    || name.startsWith( "com.ibm.sed.editor" )
                    || name.startsWith( "com.ibn.rct.editor" );
        }

        return ( ITextEditor ) editor;
    }

    private static boolean layerExists( ITextEditor activeEditor )
    {
        // Existence is checked by id alone; activateLayer compares the content separately.
        if (ViLayerManager.getInstance().getLayerById(activeEditor.toString()) != null)
        {
            return true;
        }
        return false;
    }

}
