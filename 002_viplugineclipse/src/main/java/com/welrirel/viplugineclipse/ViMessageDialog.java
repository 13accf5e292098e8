/*
 * Shows the vi engine's messages as information dialogs parented to the given window's shell,
 * including a version dialog built from the plug-in bundle's name header and version.
 */
package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.interfaces.IMessageDialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

public class ViMessageDialog implements IMessageDialog {

	private IWorkbenchWindow _window = null;
	public ViMessageDialog(IWorkbenchWindow window) {
		_window = window;
	}
	
	public void showDialog(String title, String text) {
		// openInformation is modal and returns only after the user closes the dialog.
		MessageDialog.openInformation(_window.getShell(),
	                title,
	                text);
		
	}

	/**
	 * :version shows the plug-in's name and version as its bundle gives them.
	 */
	public void showVersionInformation() {
		Bundle bundle = ViPluginPlugin.getDefault().getBundle();
		showDialog("Version", bundle.getHeaders().get(Constants.BUNDLE_NAME) + " "
				+ bundle.getVersion());
	}
}
