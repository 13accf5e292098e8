/*
 * A view with a message label and a single-line input field. A static field holds the view so that
 * other code can reach it through getDefault until dispose clears it. Keys typed in the field are
 * converted and offered to the current vi layer. Enter or Escape clears the field and returns
 * focus to the page's active editor.
 */
package com.welrirel.viplugineclipse.views;

import com.welrirel.viimplementation.layer.ViLayer;
import com.welrirel.viimplementation.layer.ViLayerManager;
import com.welrirel.viplugineclipse.TheVerifyKeyListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the pending vi command, and takes the keys of a search in its input field; they go to the
 * current layer as they would from the editor.
 */
public class CommandoView extends ViewPart
{
    /**
     * Holds the last view whose controls were created; any dispose sets it back to null.
     */
    private static CommandoView _view = null;
    private Label _message;
    private Text _input;

    /**
     * Returns the open view, or null.
     */
    public static CommandoView getDefault()
    {
        return _view;
    }

    public void createPartControl( Composite parent )
    {
        parent.setLayout( new GridLayout( 1, false ) );
        _message = new Label( parent, SWT.NONE );
        _message.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        _input = new Text( parent, SWT.SINGLE | SWT.BORDER );
        _input.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );
        _input.addKeyListener( new KeyAdapter()
        {
            public void keyPressed( KeyEvent e )
            {
                ViLayer layer = ViLayerManager.getInstance().getCurrentLayer();
                if ( layer == null )
                    return;
                // Setting doit to false keeps the Text widget from also inserting a key the layer
                // consumed.
                if ( layer.verifyKeyEvent( TheVerifyKeyListener.toViKeyEvent( e ) ) )
                    e.doit = false;
                // Enter or Escape ends the command: the editor takes the keys again.
                if ( e.character == SWT.CR || e.character == SWT.ESC )
                {
                    _input.setText( "" );
                    // While this view has focus, the active editor is the one last activated on
                    // the page, so activating it hands the keys back.
                    IEditorPart editor = getSite().getPage().getActiveEditor();
                    if ( editor != null )
                        getSite().getPage().activate( editor );
                }
            }
        } );
        // Set only after both widgets exist, so setMessage and setText never reach null fields
        // through getDefault.
        _view = this;
    }

    public void dispose()
    {
        _view = null;
        super.dispose();
    }

    public void setMessage( String message )
    {
        _message.setText( message );
    }

    public void setText( String text )
    {
        _input.setText( text );
        // Puts the caret after the last character; for example, ":s" leaves it at 2, so further
        // typing appends.
        _input.setSelection( text.length() );
    }

    public void setFocus()
    {
        _input.setFocus();
    }
}
