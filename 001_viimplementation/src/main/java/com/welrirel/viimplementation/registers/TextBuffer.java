package com.welrirel.viimplementation.registers;

import com.welrirel.viimplementation.util.TextUtils;

/**
 * Contains the copied text lines and some information about the copied text,
 * e.g. if the lines were taken as full lines.
 */
public class TextBuffer {
    private String text;
    private boolean fullLines = false;

    /**
     * The document must not be null whenever text does not end with a delimiter, because fill then
     * reads it.
     */
    public TextBuffer(String text, String document) {
        fill(text, document);
    }

    /**
     * {@link TextBuffer#getFullLines()}
     */
    public void fill(String text, String document) {
        this.text = text;
        fullLines = TextUtils.endsWithDelimiter(text);
        
        if (!fullLines) {
            /**
             * If the text doesn't end with a delimiter we use an additional
             * test where we check if the end of the selection was the end of
             * the document.
             */
            fullLines = document.lastIndexOf(text) == (document.length() - text.length());
        }        
    }

    /**
     *  Appends the given text
     * */
    public void append(String text) {
        // fullLines is not recomputed here. It keeps the value set by the last fill.
        this.text = this.text + text;
    }
    
    public String getText() {
        return text;
    }

    /**
     * Returns true if the text - which will be pasted - should be inserted in full lines.
     * This is true if the copied text ended on a line delimiter or at the end of the document.
     */
    public boolean getFullLines() {
        return fullLines;
    }

}
