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

/**
 * Workbench action delegate that toggles loading and unloading of the vi layers.
 * 
 * @see IWorkbenchWindowActionDelegate
 */
public class LoadViAction implements IWorkbenchWindowActionDelegate {
    /**
     * Each load call flips this, so successive runs alternate between loading and unloading.
     */
    private boolean _activated = false;
    private ViWindowListener _windowListener = new ViWindowListener();
    private IPartListener _partListener = new ViPartListener();

    public LoadViAction() {
    }


    /**
     * The action has been activated. The argument of the method represents the
     * 'real' action sitting in the workbench UI.
     * 
     * @see IWorkbenchWindowActionDelegate#run
     */
    public void run(IAction action) {
        IWorkbenchWindow window = ViPluginPlugin.getDefault().getWorkbench()
                .getActiveWorkbenchWindow();
        load(window);
    }
    
    public void load(IWorkbenchWindow window) {
	// The editor manager and the license check run on every call, both when loading and when
	// unloading.
	ViLayerManager.getInstance().setEditorManager(new EditorManager(window));

	try {
	    // The license is looked for in both the install location and the workspace instance
	    // location.
	    String locations[] = new String[2];
	    locations[0] = Platform.getInstallLocation().getURL().getPath();
	    locations[1] = Platform.getInstanceLocation().getURL().getPath();
	    boolean isOK = CheckLicenseFile
		    .checkLicenseLocations(locations);
	    ViLayerManager.getInstance().setFullVersion(isOK);
	} catch (Exception e) {
	    MessageDialog
		    .openInformation(window.getShell(), "Error with license", e
			    .getMessage());

	}

	if (!_activated) {
	    ViPluginPlugin.getDefault().getWorkbench().addWindowListener(
		    _windowListener);
	    window.getPartService().addPartListener(_partListener);
	    
	    // The part listener only sees later activations, so the editor that is already active gets
	    // its layer here. activateLayer ignores a null part.
	    IEditorPart part = window.getActivePage().getActiveEditor();

	    ActivateLayer.activateLayer(part);
	} else {
	    // Layers are removed before the listeners are detached.
	    ViLayerManager.getInstance().removeAllLayers();
	    window.getPartService().removePartListener(_partListener);
	    ViPluginPlugin.getDefault().getWorkbench().removeWindowListener(
		    _windowListener);

	    // show message unload
	    IEditorPart part = window.getActivePage().getActiveEditor();
	    if (part != null) {
		part.getEditorSite().getActionBars().getStatusLineManager()
			.setMessage("viPlugin unloaded!");
	    }
	}
        _activated = !_activated;
    }

    /**
     * @see IWorkbenchWindowActionDelegate#selectionChanged
     */
    public void selectionChanged(IAction action, ISelection selection) {
    }

    /**
     * @see IWorkbenchWindowActionDelegate#dispose
     */
    public void dispose() {
    }


    /**
     * @see IWorkbenchWindowActionDelegate#init
     */
    public void init(IWorkbenchWindow window) {
    }

	/**
	 * Lets a caller set the toggle state without running load.
	 */
	public void setActivated(boolean activated) {
		_activated = activated;
	}
}
