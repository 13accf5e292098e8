package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.layer.ViLayerManager;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWindowListener;

/**
 * Keeps the layers and the editor manager with the window the user works in: a window that opens
 * gets a part listener, and the active window becomes the editor manager's window.
 */
public class ViWindowListener implements IWindowListener
{
    private final IPartListener _partListener;

    /** partListener is the one LoadViAction adds to and removes from every window. */
    public ViWindowListener( IPartListener partListener )
    {
        _partListener = partListener;
    }

    public void windowActivated( IWorkbenchWindow window )
    {
        ViPluginPlugin.getDefault().log( "windowActivated: " + window.toString() );
        ViLayerManager.getInstance().setEditorManager( new EditorManager( window ) );
        IWorkbenchPage page = window.getActivePage();
        if ( page != null )
            ActivateLayer.activateLayer( page.getActiveEditor() );
    }

    public void windowDeactivated( IWorkbenchWindow window )
    {
    }

    public void windowClosed( IWorkbenchWindow window )
    {
        window.getPartService().removePartListener( _partListener );
    }

    public void windowOpened( IWorkbenchWindow window )
    {
        window.getPartService().addPartListener( _partListener );
    }
}
