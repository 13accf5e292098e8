package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.interfaces.IMessageDialog;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Shows vi messages as modal information dialogs over the window passed at construction.
 */
public class ViMessageDialog implements IMessageDialog {

	private IWorkbenchWindow _window = null;
	public ViMessageDialog(IWorkbenchWindow window) {
		_window = window;
	}
	
	public void showDialog(String title, String text) {
		MessageDialog.openInformation(_window.getShell(),
	                title,
	                text);
		
	}
}
