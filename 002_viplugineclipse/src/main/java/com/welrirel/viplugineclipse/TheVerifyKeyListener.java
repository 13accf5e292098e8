package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.interfaces.IKeyListener;
import com.welrirel.viimplementation.layer.ViLayer;
import com.welrirel.viimplementation.util.ViKeyEvent;

import org.eclipse.jface.text.ITextViewerExtension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;

/**
 * Hands every key of the text viewer to the layer before the editor sees it; a key the layer
 * consumes is not inserted.
 */
public class TheVerifyKeyListener implements IKeyListener, VerifyKeyListener
{
    private final ViLayer _layer;
    private final ITextViewerExtension _viewer;

    public TheVerifyKeyListener( ViLayer layer, ITextViewerExtension viewer )
    {
        _layer = layer;
        _viewer = viewer;
    }

    public void register()
    {
        _viewer.prependVerifyKeyListener( this );
    }

    public void unregister()
    {
        _viewer.removeVerifyKeyListener( this );
    }

    public void verifyKey( VerifyEvent event )
    {
        if ( _layer.verifyKeyEvent( toViKeyEvent( event ) ) )
            event.doit = false;
    }

    /**
     * KeyVerifier expects the arrow keys as 37-40, Home as 36, End as 35 and Enter as '\n'.
     */
    public static ViKeyEvent toViKeyEvent( KeyEvent event )
    {
        char ch = event.character == '\r' ? '\n' : event.character;
        int code = 0;
        switch ( event.keyCode )
        {
            case SWT.ARROW_LEFT: code = 37; break;
            case SWT.ARROW_UP: code = 38; break;
            case SWT.ARROW_RIGHT: code = 39; break;
            case SWT.ARROW_DOWN: code = 40; break;
            case SWT.HOME: code = 36; break;
            case SWT.END: code = 35; break;
        }
        return new ViKeyEvent( ch, code, event.stateMask & SWT.MODIFIER_MASK );
    }
}
