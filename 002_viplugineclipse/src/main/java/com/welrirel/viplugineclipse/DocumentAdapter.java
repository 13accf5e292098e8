/*
 * Exposes a JFace IDocument to the vi layer through AbstractDocumentAdapter. Reads go straight to
 * the document and writes go through replaceText. The adapter registers itself as a document
 * listener, so every change, whether from vi or elsewhere, calls updateDocument on its layer.
 * setLayer links the layer after construction, and unregister removes the listener.
 */
package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.interfaces.AbstractDocumentAdapter;
import com.welrirel.viimplementation.layer.ViLayer;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;

public class DocumentAdapter extends AbstractDocumentAdapter implements
        IDocumentListener {
    
    private IDocument _document;
    private ViLayer _layer; 
    /**
     * False for a read-only editor, whose document replaceText leaves unchanged.
     */
    private final boolean _editable;

    public DocumentAdapter(IDocument doc) {
        this(doc, true);
    }

    public DocumentAdapter(IDocument doc, boolean editable) {
        _document = doc;
        _editable = editable;
        _document.addDocumentListener(this);
    }

    public void unregister() {
        _document.removeDocumentListener(this);
    }
    
    /**
     * Prints the trace and returns null when offset and length fall outside the document.
     */
    public String getText(int offset, int length) {
        try {
            return _document.get(offset,length);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        return null;
    }

    
    public int getLength() {
        return _document.getLength();
    }

    public void documentAboutToBeChanged(DocumentEvent event) {
        
    }
    
    /**
     * An invalid range is printed and ignored, leaving the document unchanged.
     */
    public void replaceText(int offset, int length, String text) {
        if (!_editable)
            return;
        try {
            _document.replace(offset, length, text);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after every change, including those made through replaceText, so the layer refreshes
     * from the document whatever the source.
     */
    public void documentChanged(DocumentEvent event) {
        _layer.updateDocument();
    }

    public void setLayer(ViLayer _layer) {
        this._layer = _layer;
    }  
}
