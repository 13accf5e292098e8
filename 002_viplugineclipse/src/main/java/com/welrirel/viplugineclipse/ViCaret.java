/*
 * Replaces the StyledText's caret with one of its own whose size depends on the mode, and keeps
 * the widget's original caret so it can be restored. setCaretThick measures the average character
 * width with a GC. setCaret creates the own caret the first time it is needed and then only
 * resizes it. restoreOriginalCaret puts the original back and disposes the own caret, so the next
 * setCaret creates a new one.
 */
package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.interfaces.ICaret;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Caret;

/**
 * Thick (one character wide) caret for command mode, thin caret for insert mode; the widget's own
 * caret is put back on unload.
 */
public class ViCaret implements ICaret
{
    private final StyledText _styledText;
    private final Caret _originalCaret;
    private Caret _caret = null;

    public ViCaret( StyledText styledText )
    {
        _styledText = styledText;
        _originalCaret = styledText.getCaret();
    }

    public void setCaretThin()
    {
        setCaret( 1 );
    }

    public void setCaretThick()
    {
        GC gc = new GC( _styledText );
        // Rounding up means a fractional width never gives a caret narrower than a character; the
        // GC is disposed as soon as the width is read.
        int width = ( int ) Math.ceil( gc.getFontMetrics().getAverageCharacterWidth() );
        gc.dispose();
        setCaret( width );
    }

    public void restoreOriginalCaret()
    {
        if ( _styledText.isDisposed() )
            return;
        _styledText.setCaret( _originalCaret );
        if ( _caret != null )
            _caret.dispose();
        _caret = null;
    }

    private void setCaret( int width )
    {
        // Calls on a disposed widget do nothing.
        if ( _styledText.isDisposed() )
            return;
        if ( _caret == null )
            _caret = new Caret( _styledText, SWT.NULL );
        _caret.setSize( width, _styledText.getLineHeight() );
        _styledText.setCaret( _caret );
    }
}
