package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.interfaces.IViStatusLineManager;
import com.welrirel.viplugineclipse.views.CommandoView;

import org.eclipse.jface.action.IStatusLineManager;

public class ViStatusLineManager implements IViStatusLineManager {

    private IStatusLineManager _slm = null;
    
    public ViStatusLineManager(IStatusLineManager slm) {
        this._slm = slm;
    }
    
    /**
     * Prefers the CommandoView when it is open. A message ending in "/" seeds the view with "/"
     * and focuses it before the message is set. Otherwise the message goes to the status line.
     */
    public void setMessage(String message) {
        CommandoView view = CommandoView.getDefault();
        if (view != null) {
            if (message.endsWith("/")) {
                view.setText("/");
                view.setFocus();
            }
            view.setMessage(message);
        } else {
            _slm.setMessage(message);
        }
    }
}
