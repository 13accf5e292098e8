/*
 * Toggles vi emulation for the whole workbench from a window action. Each run installs an
 * EditorManager for the window and passes the install and instance location paths to
 * CheckLicenseFile, whose result sets the layer manager's full-version mode. When the emulation is
 * off, the run registers the shared window and part listeners and builds a layer for the active
 * editor; when it is on, the run removes every layer and both listeners. The static ACTIVATED
 * flag, shared by all instances, records the state and is flipped after each toggle, and the
 * toolbar action remembered from selectionChanged shows it as checked.
 */
package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.layer.ViLayerManager;
import com.welrirel.viimplementation.license.CheckLicenseFile;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class LoadViAction implements IWorkbenchWindowActionDelegate
{
    /**
     * Static, so the action in every window toggles one global state.
     */
    private static boolean ACTIVATED = false;
    /**
     * A single shared listener instance, so removePartListener on deactivation removes exactly the
     * listener that was added.
     */
    private static IPartListener _partListener = new ViPartListener();
    private static ViWindowListener _windowListener = new ViWindowListener( _partListener );
    private IAction _toolbarAction = null;

    public void run( IAction action )
    {        
        final IWorkbenchWindow window = ViPluginPlugin.getDefault()
                .getWorkbench().getActiveWorkbenchWindow();
        load( window );
    }

    public void load( final IWorkbenchWindow window )
    {
        // Replaced on every toggle, so editor switching follows the window the action ran in.
        ViLayerManager.getInstance().setEditorManager(
                    new EditorManager( window ));
        
        try{
            // If the check throws, setFullVersion is skipped, the previous mode stays, and the
            // exception's message is shown.
            String ary[]=new String[2];
            ary[0]=Platform.getInstallLocation().getURL().getPath();
            ary[1]=Platform.getInstanceLocation().getURL().getPath();
            boolean b= CheckLicenseFile.checkLicenseLocations(ary);

            ViLayerManager.getInstance().setFullVersion(b);
        }catch ( final Exception e )
        {
            MessageDialog.openInformation( window.getShell(), "Error with license", e.getMessage());
        }
        if ( !ACTIVATED )
        {
            // activate
            ViPluginPlugin.getDefault().getWorkbench().addWindowListener(
                    _windowListener );
            // every open window, so that each follows the toggle
            for ( IWorkbenchWindow w : ViPluginPlugin.getDefault().getWorkbench().getWorkbenchWindows() )
                w.getPartService().addPartListener( _partListener );
            // The part listener only sees parts activated from now on, so the editor that is
            // already active gets its layer here.
            IEditorPart editor = window.getActivePage().getActiveEditor();
            ActivateLayer.activateLayer( editor );

            if ( editor != null )
            {
                editor.getEditorSite().getActionBars().getStatusLineManager()
                        .setMessage( "vi emulation activated" );
            }
            
        }
        else
        {
            // deactivate
            ViLayerManager.getInstance().removeAllLayers();
            // Removed from each open window, matching the loop that added it.
            for ( IWorkbenchWindow w : ViPluginPlugin.getDefault().getWorkbench().getWorkbenchWindows() )
                w.getPartService().removePartListener( _partListener );
            ViPluginPlugin.getDefault().getWorkbench().removeWindowListener(
                    _windowListener );
            IEditorPart editor = window.getActivePage().getActiveEditor();

            if ( editor != null )
            {
                editor.getEditorSite().getActionBars().getStatusLineManager()
                        .setMessage( "vi emulation deactivated" );
            }
        }

        // Flipped after the branch, so the branch above tests the state from before this toggle.
        ACTIVATED = !ACTIVATED;

        if ( _toolbarAction != null )
        {
            // Keeps the toolbar button's checked state in line with the flag.
            _toolbarAction.setChecked( ACTIVATED );
        }
    }

    public void selectionChanged( IAction action, ISelection selection )
    {
        // Kept so that load can update the checked state of this action.
        _toolbarAction = action;
    }

    public void dispose()
    {
    }

    public void init( IWorkbenchWindow window )
    {
    }

    public void setActivated( boolean activated )
    {
        // Sets the flag without adding or removing any listeners or layers; the next run toggles
        // from this value.
        ACTIVATED = activated;
    }
}
