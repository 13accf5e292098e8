package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.layer.LayerInformation;
import com.welrirel.viimplementation.layer.ViLayer;
import com.welrirel.viimplementation.layer.ViLayerManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Binds a vi layer to the text editor behind a workbench part. Layers are keyed by the editor's
 * toString(), so one editor instance maps to one layer.
 */
public class ActivateLayer {
    
    /**
     * checkAndGetEditor sets this and createNewLayer reads it, so the two must run in that order
     * for the same part. Being static, it holds the result of the last part that was resolved.
     */
    private static boolean _isIBMSSEEditor = false;
    
    static Class abstractTextEditorClass;
    static Class multiPageEditorPartClass;
    static Class iTextEditorClass;
    /**
     * Reuses a layer whose document text still matches the editor's and rebuilds one whose text
     * differs. A new layer is created only for editable editors. A null part or a part with no
     * text editor is ignored.
     */
    public static void activateLayer(IWorkbenchPart part) {
        ITextEditor editor = checkAndGetEditor(part);
        
        if (editor == null)
            return;
        
        if (layerExists(editor)) {
            // check document
            IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
            ViLayer layer = ViLayerManager.getInstance().getLayerById(editor.toString());
            // Compares the full document text. If the layer's copy differs from the editor's, the
            // layer is removed and recreated rather than activated.
            if (doc.get().equals(layer.getDocument().get())) {
                ViPluginPlugin.getDefault().log("activated layer: " + editor.toString());
                ViLayerManager.getInstance().activateLayer(editor.toString());
            } else {
                ViPluginPlugin.getDefault().log("reuse layer: " + editor.toString());
                ViLayerManager.getInstance().removeViLayer(editor.toString());
                createNewLayer(editor);
            }
        } else if (!editor.isEditable()) {
            ViPluginPlugin.getDefault().log("not creating new layer because editor is read-only: " + editor.toString());
        } else {
            ViPluginPlugin.getDefault().log("creating new layer: " + editor.toString());
            createNewLayer(editor);
        }
        
    }
    
    private static void createNewLayer(ITextEditor editor) {
        try {
            // The class lookup is cached in a static field. A missing class becomes
            // NoClassDefFoundError, an Error that the catch clauses below do not handle.
            if (abstractTextEditorClass == null) {
                try {
                    abstractTextEditorClass = Class.forName("org.eclipse.ui.texteditor.AbstractTextEditor");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            // getSourceViewer is protected, so it is called via reflection
            Method method = abstractTextEditorClass.getDeclaredMethod("getSourceViewer", new Class[] {});
            // getDeclaredMethod returns the protected method as declared, and without this call
            // invoke throws IllegalAccessException.
            method.setAccessible(true);
            Object obj = method.invoke(editor, new Object[] {});
			ITextViewer viewer = (ITextViewer) obj;
			StyledText styledText = viewer.getTextWidget();
			EditorImplementation imp = new EditorImplementation(editor, viewer);
            
            IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
            ViStatusLineManager slm = new ViStatusLineManager(editor.getEditorSite().getActionBars().getStatusLineManager());
            
            DocumentAdapter documentAdapter = new DocumentAdapter(doc);
            LayerInformation info = new LayerInformation(imp,documentAdapter);

            info.setStatusLineManager(slm);
			// Editors whose class name starts with com.ibm.sse.editor get no vi undo manager and
			// no vi caret.
			if (!_isIBMSSEEditor) {
			    info.setUndoManager(new ViUndoManager(imp, viewer));
			    info.setCaret(new ViCaret(styledText));
			}
            info.setBookmark(new BookMark(editor));
            info.setMessageDialog(new ViMessageDialog(ViPluginPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow()));
            ViLayer layer = ViLayerManager.getInstance().createLayer(editor.toString(),info);
            // The adapter forwards document changes to this layer, so it must be set before any
            // edit reaches documentChanged.
            documentAdapter.setLayer(layer);
            
            // The same viewer object is used here as an ITextViewerExtension. A viewer lacking
            // that interface throws ClassCastException, which is not caught below.
            layer.setKeyListener(new TheVerifyKeyListener(layer,(ITextViewerExtension)obj));

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the text editor for a part, or null. The active page of a MultiPageEditorPart is
     * reached through reflection, plain ITextEditors are used directly, and any other part is
     * asked for an adapter.
     */
    private static ITextEditor checkAndGetEditor(IWorkbenchPart part) {
		
    	// Reset on every call so a flag from an earlier multi-page part does not carry over to
    	// this one.
    	_isIBMSSEEditor = false;

    	//resolve active editor 
        if (part == null)
            return null;

        ITextEditor resultEditor = null;
        if (part instanceof MultiPageEditorPart) {
			try {
    			if (multiPageEditorPartClass == null) {
    				try {
    					multiPageEditorPartClass = Class.forName("org.eclipse.ui.part.MultiPageEditorPart");
    				} catch (ClassNotFoundException e) {
    					throw new NoClassDefFoundError(e.getMessage());
    				}
    			}
    			
    			// getActiveEditor is protected on MultiPageEditorPart, so it needs setAccessible
    			// before invoke. A non-text active page leaves the result null.
    			Method method = multiPageEditorPartClass.getDeclaredMethod("getActiveEditor",new Class[] {});
				method.setAccessible(true);
				Object result = method.invoke(part, new Object[] {});
				if (result instanceof ITextEditor) {
				    resultEditor = (ITextEditor) result;
					_isIBMSSEEditor = result.getClass().getName().startsWith("com.ibm.sse.editor");
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
            
        } else if (part instanceof ITextEditor)
            resultEditor = (ITextEditor) part;
        else {
	    	if (iTextEditorClass == null) {
				try {
					iTextEditorClass = Class.forName("org.eclipse.ui.texteditor.ITextEditor");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
	    	}
            resultEditor = (ITextEditor)part.getAdapter(iTextEditorClass);
        }
        return resultEditor;
    }
    
    private static boolean layerExists(ITextEditor editor) {
        if (ViLayerManager.getInstance().getLayerById(editor.toString()) != null)
            return true;
        return false;
    }
}
