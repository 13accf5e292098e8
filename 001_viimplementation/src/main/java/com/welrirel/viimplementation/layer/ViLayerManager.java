package com.welrirel.viimplementation.layer;

import com.welrirel.viimplementation.interfaces.IEditorManager;
import com.welrirel.viimplementation.interfaces.NullEditorManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The ViLayerManager, that manages all vi implementations
 * 
 */
public class ViLayerManager
{
    /**
     * Starts as a NullEditorManager, so callers get an object rather than null before
     * setEditorManager is called.
     */
    private IEditorManager _editorManager = new NullEditorManager();

    // the ViLayers, keyed by their layer id
    private Map _viLayers = new HashMap();
    
    /* The id of the active ViLayer */
    private String _currentLayerId = "";
    
    /* The ViLayerManager object */
    private static ViLayerManager _manager = null;
    /**
     * Static and kept outside the instance, so the flag survives removeAllLayers discarding the
     * manager.
     */
    private static boolean _fullVersion = false;
    
    /**
     * Default constructor
     */
    private ViLayerManager()
    {
    }
    
    /**
     * @return the ViLayerManager object
     */
    public static ViLayerManager getInstance()
    { 
        // Created lazily on first use; there is no synchronization.
        if( _manager == null)
            _manager = new ViLayerManager();
            
        return _manager; 
    }
    
    /**
     * Activates the vilayer with the given name when it exists
     * @param layerId The id of the layer
     * @return always false
     */
    public boolean activateLayer( String layerId )
    {
        // Activating an unknown id leaves the current layer unchanged. The result is always false,
        // whatever happens.
        if( !_currentLayerId.equals(layerId) ) // nothing to do if it is already the current layer
        {
            ViLayer currViLayer = getLayerById(layerId);
            
            // only activate layers that exist
            if( currViLayer != null )
            {
                _currentLayerId = layerId;
            }
        }
        return false;
    }
    
    /**
     * Creates a new ViLayer and returns the pointer to it
     * 
     * @param layerId unique id, used for identifying the vi layer on the document
     * @param linfo the information about the layer
     * 
     * @return the current ViLayer
     */
    public ViLayer createLayer(
        final String layerId,
        final LayerInformation linfo)
    {
        // If layerId is already current, nothing is created and linfo is ignored.
        if( !_currentLayerId.equals(layerId) ) // don't create, if it already exists
        {
            ViLayer currViLayer = getLayerById(layerId);
            
            if(currViLayer == null)
            {
                // A layer that already exists under this id is kept and only made current; linfo
                // is then unused.
                _viLayers.put(layerId, new ViLayer(linfo));
            }
            _currentLayerId = layerId;
        }
        return getCurrentLayer();
    }
    
    
    /**
     * Removes all layers
     */
    public void removeAllLayers()
    {
        Iterator iter = _viLayers.values().iterator();
        
        while( iter.hasNext() )
        {
            ViLayer layer = (ViLayer) iter.next();
            layer.unLoad();
        }
        
        // Discards the singleton, so the next getInstance starts with no layers, no current id and
        // a NullEditorManager.
        _manager = null;
    }
    
    /**
     * Removes the given vilayer
     * @param layerId The id of the layer
     */
    public void removeViLayer( String layerId )
    {
        ViLayer viLayer = getLayerById(layerId);
        if( viLayer != null )
        {
            viLayer.unLoad();
            _viLayers.remove(layerId);
            if( _currentLayerId.equals(layerId) )
            {
                // "" marks "no current layer", so getCurrentLayer returns null after this.
                _currentLayerId = "";
            }
        }
    }
    
    /**
     * retrieves the layer with the given id
     */
    public ViLayer getLayerById( String layerId )
    {
        return (ViLayer)(_viLayers.get(layerId));
    }
    
    /**
     * @return the current ViLayer
     */
    public ViLayer getCurrentLayer()
    {
        return getLayerById(_currentLayerId);
    }
    
    public void setEditorManager( IEditorManager editorManager )
    {
        _editorManager = editorManager;
    }
    
    public IEditorManager getEditorManager()
    {
        return _editorManager;
    }
    
    public void setFullVersion( boolean fullVersion )
    {
        _fullVersion = fullVersion;
    }
    
    public boolean isFullVersion()
    {
        return _fullVersion;
    }
}
