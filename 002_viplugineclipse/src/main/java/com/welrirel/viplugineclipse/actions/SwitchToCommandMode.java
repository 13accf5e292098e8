/*
 * Ctrl+[ action registered under its own class name as definition id; on run it hands the current
 * vi layer a key event carrying SWT.ESC, and does nothing when no layer is current.
 */
package com.welrirel.viplugineclipse.actions;

import com.welrirel.viimplementation.layer.ViLayer;
import com.welrirel.viimplementation.layer.ViLayerManager;
import com.welrirel.viimplementation.util.ViKeyEvent;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;

/**
 * Ctrl+[ : leaves insert mode as Escape does.
 */
public class SwitchToCommandMode extends Action
{
    public SwitchToCommandMode()
    {
        setActionDefinitionId( getClass().getName() );
    }

    public void run()
    {
        ViLayer layer = ViLayerManager.getInstance().getCurrentLayer();
        if ( layer != null )
            layer.verifyKeyEvent( new ViKeyEvent( SWT.ESC, 0, 0 ) );
    }
}
