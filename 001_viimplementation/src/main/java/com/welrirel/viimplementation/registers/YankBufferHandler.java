package com.welrirel.viimplementation.registers;

import com.welrirel.viimplementation.layer.ViLayer;
import com.welrirel.viimplementation.layer.ViLayerManager;
import com.welrirel.viimplementation.preferences.ViPreferenceService;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles which is the current yank buffer. A Yank buffer can be the default
 * buffer, a named buffer or the star register buffer (which is the system
 * clipboard).
 */
public class YankBufferHandler {

    /**
     * Keyed by register names such as "<default>" and "<*>". The values are TextBuffer instances.
     */
    private Map buffers = new HashMap();
    private String currentKey = "<default>";
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static YankBufferHandler instance = null;

    /**
     * Returns an instance of the YankBufferHandler
     */
    public static YankBufferHandler getInstance() {
        if (instance == null) {
            instance = new YankBufferHandler();
        }
        return instance;
    }
        
    /**
     * Returns the yank buffer for the given key.
     */    
    public TextBuffer getBuffer(String key) {
        boolean copytoclipboard = ViPreferenceService.getInstance().getBoolean("copytoclipboard");
        
        // "<*>" always reads the clipboard, and "<default>" does too when copytoclipboard is set.
        // Either way a new buffer replaces the stored one, so it reflects the current clipboard.
        if (key.equals("<*>") || (copytoclipboard && key.equals("<default>"))) {
            ViLayer layer = ViLayerManager.getInstance().getCurrentLayer();
            String clipboardContent = layer.getEditor().getClipboardContent();
            if (clipboardContent== null) {
                // A null clipboard returns null and leaves any stored entry for this key in place.
                return null;
            }
            TextBuffer buffer = new TextBuffer(clipboardContent, layer.getDocument().get());
            buffers.put(key, buffer);
        }
        
        if (buffers.containsKey(key)) {
            return (TextBuffer) buffers.get(key);
        }
        
        // An unknown key yields null, so callers of getBuffer and getCurrentBuffer must handle it.
        return null;
    }
    
    /**
     * Sets the current buffer which will be used for the next y or p
     * command.
     */
    public void setCurrentKey(String key) {
        currentKey = key;
    }
    
    /**
     * Returns the current buffer which is used for the next y or p
     * command.
     */
    public TextBuffer getCurrentBuffer() {
        return getBuffer(currentKey);
    }

    /**
     * Returns the key of the current yank buffer.
     */
    public String getCurrentKey() {
        return currentKey;
    }
    
    /**
     * Creates a new empty buffer for the register; an existing one is kept, so text can be
     * appended to it.
     */
    public TextBuffer createBuffer(String register) {
        if (buffers.containsKey(register)) {
            return (TextBuffer) buffers.get(register);
        }
        ViLayer layer = ViLayerManager.getInstance().getCurrentLayer();
        // The buffer starts empty. Its fullLines flag is computed against the current layer's
        // document.
        TextBuffer buffer = new TextBuffer("", layer.getDocument().get());
        buffers.put(register, buffer);
        return buffer;
    }
}
