package com.welrirel.viplugineclipse;

import com.welrirel.viimplementation.preferences.ViPreferenceService;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The bundle activator. On start it reads viPlugin_rc.xml from the install and workspace folders,
 * the same two folders LoadViAction hands to the licence check.
 */
public class ViPluginPlugin extends AbstractUIPlugin
{
    private static ViPluginPlugin _plugin;

    public ViPluginPlugin()
    {
        _plugin = this;
    }

    public static ViPluginPlugin getDefault()
    {
        return _plugin;
    }

    public void start( BundleContext context ) throws Exception
    {
        super.start( context );
        try
        {
            String ary[] = new String[2];
            ary[0] = Platform.getInstallLocation().getURL().getPath();
            ary[1] = Platform.getInstanceLocation().getURL().getPath();
            ViPreferenceService.getInstance().getPreferences().checkPreferencesLocations( ary );
        }
        catch ( Exception e )
        {
            getLog().log( new Status( IStatus.ERROR, getBundle().getSymbolicName(),
                    "Error reading viPlugin_rc.xml", e ) );
        }
    }

    public void stop( BundleContext context ) throws Exception
    {
        _plugin = null;
        super.stop( context );
    }

    /**
     * Writes to the plug-in's log only when debugging is on (-debug with
     * com.welrirel.viplugineclipse/debug=true).
     */
    public void log( String message )
    {
        if ( isDebugging() )
        {
            getLog().log( new Status( IStatus.INFO, getBundle().getSymbolicName(), message ) );
        }
    }
}
