package com.welrirel.viplugineclipse.actions;

import com.welrirel.viimplementation.layer.ViLayer;
import com.welrirel.viimplementation.layer.ViLayerManager;

import org.eclipse.jface.action.Action;

/**
 * An editor action for a key of vi's insert mode: it carries its class name as its command id and
 * does nothing outside insert mode.
 */
abstract class InsertModeAction extends Action
{
    InsertModeAction()
    {
        setActionDefinitionId( getClass().getName() );
    }

    public void run()
    {
        ViLayer layer = ViLayerManager.getInstance().getCurrentLayer();
        if ( layer == null || !layer.isInInsertMode() )
            return;
        // The analyzer is not kept up to date while inserting.
        layer.getDocumentAnalyzer().updateAnalyzer( layer.getDocument().get() );
        run( layer );
    }

    abstract void run( ViLayer layer );
}
