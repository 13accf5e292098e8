package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.interfaces.IViStatusLineManager;
import com.welrirel.viplugineclipse.views.CommandoView;

import org.eclipse.jface.action.IStatusLineManager;

public class ViStatusLineManager implements IViStatusLineManager {

    private IStatusLineManager _slm = null;
    private String _mode = "";
    /**
     * A message such as "Replaced 3 occurences", shown with the next mode and command.
     */
    private String _status = "";
    
    public ViStatusLineManager(IStatusLineManager slm) {
        this._slm = slm;
    }
    
    /**
     * Prefers the CommandoView when it is open. A message ending in "/" seeds the view with "/"
     * and focuses it before the message is set. The status line shows the mode, the message when
     * the view is closed, and the last status text.
     */
    public void setMessage(String message) {
        CommandoView view = CommandoView.getDefault();
        if (view != null) {
            if (message.endsWith("/")) {
                view.setText("/");
                view.setFocus();
            }
            view.setMessage(message);
            message = "";
        }
        _slm.setMessage(_mode + " " + message + _status);
        _status = "";
    }

    public void setMode(String text) {
        _mode = text;
    }

    public void setStatusLine(String text) {
        _status = "   " + text;
        _slm.setMessage(_mode + _status);
    }
}
