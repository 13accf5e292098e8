/*
 * Keeps the vi state of one editor layer: the current mode, the command buffer, the text typed
 * since insert or replace began, and helpers for selection, key checks and document analysis that
 * each receive this layer. The switchTo methods move between modes. Entering insert, replace or
 * visual mode calls beginCompoundChange, and returning to command mode calls endCompoundChange.
 * When the "vimcursor" preference is on, they also set the caret shape. setStatusLine reports the
 * mode, updateDocument refreshes the analyzer only outside insert and replace mode, and
 * setKeyListener has to run before unLoad, which unregisters that listener.
 */
package com.welrirel.viimplementation.layer;

import com.welrirel.viimplementation.interfaces.AbstractDocumentAdapter;
import com.welrirel.viimplementation.interfaces.IBookmark;
import com.welrirel.viimplementation.interfaces.ICaret;
import com.welrirel.viimplementation.interfaces.IEditor;
import com.welrirel.viimplementation.interfaces.IKeyListener;
import com.welrirel.viimplementation.interfaces.IUndoManager;
import com.welrirel.viimplementation.preferences.Preferences;
import com.welrirel.viimplementation.preferences.ViPreferenceService;
import com.welrirel.viimplementation.util.DocumentAnalyzer;
import com.welrirel.viimplementation.util.ViKeyEvent;
import com.welrirel.viimplementation.util.ViMode;
import com.welrirel.viimplementation.util.WordSeparatorUtils;

/**
 * The basic Vi class
 */
public class ViLayer
{   
    private Buffer                  buffer;
    private BufferEvaluator         bufferEvaluator;
    /**
     * Starts over as an empty buffer of capacity 100 each time insert or replace mode begins, so
     * it collects the text of the current session.
     */
    private StringBuffer            insertBuffer = new StringBuffer();
    private ViMode                  mode;
    private KeyVerifier             keyVerifier;
    private IKeyListener            keyListener = null;
    private ICaret                  caret;
    private LayerInformation        layerInformation;
    private SelectionManager        selectionManager;
    private IUndoManager            undoManager;
    /**
     * Static, so one timer is shared by all layers; it starts at class load, so the first trial
     * dialog comes no earlier than five minutes after that.
     */
    private static long             lastPopupTime = System.currentTimeMillis();
    private DocumentAnalyzer        analyzer;
    private CursorInLinePosition    cursorInLinePosition;
    private WordSeparatorUtils      wordSeparatorUtils;
    /**
     * One-shot flag set by setCommandBufferStatusMessage; the next setStatusLine call clears it
     * and leaves the status line as it is.
     */
    private boolean                 suppressNextStatusLineMessage;
    
    /**
     * Constructor, initializes all members and switches to Command Mode
     * @param linfo the information about the layer
     */
    public ViLayer(final LayerInformation linfo)
    {        
        // The helpers are built before switchToCommandMode at the end, because that call uses the
        // undo manager, buffer evaluator, selection manager and analyzer; CursorInLinePosition
        // also needs the analyzer.
        layerInformation = linfo;
        mode = ViMode.COMMAND_MODE;
        this.selectionManager = new SelectionManager(this);
        this.undoManager = linfo.getUndoManager();
        caret = linfo.getCaret();
        this.keyVerifier = new KeyVerifier(this);
        this.buffer = new Buffer();
        this.bufferEvaluator = new BufferEvaluator(this);
        // The analyzer works on a snapshot of the document text taken here and refreshed only
        // through updateDocument.
        analyzer = new DocumentAnalyzer(layerInformation.getDocument().get());
        cursorInLinePosition = new CursorInLinePosition(getEditor(),analyzer);
        
        final Preferences prefs = ViPreferenceService.getInstance().getPreferences();
        // The separators are read once, at construction; a later change to "wordseparators" does
        // not reach a layer that already exists.
        final String separators = prefs.getString("wordseparators");
        wordSeparatorUtils = new WordSeparatorUtils(separators);
        
        // Starting in command mode also ends any compound change, clears the evaluator, resets the
        // selection and refreshes the analyzer.
        switchToCommandMode();
    }
    
    /**
     * Sets the statuslinemanager information
     */
    public void setStatusLine()
    {
        if( suppressNextStatusLineMessage )
        {
            suppressNextStatusLineMessage = false;
            return;
        }
        // Insert and replace mode show an empty message; a mode not matched below keeps the
        // "Command mode:" label with an empty message.
        String message = "";
        String modeString = "Command mode:";
        
        if(mode == ViMode.COMMAND_MODE)
        {
            message = buffer.getStatusLineCommand();
        }
        else if(mode == ViMode.INSERT_MODE)
        {
            modeString = "Insert mode:";
        }
        else if(mode == ViMode.VISUAL_MODE)
        {
            modeString = "Visual mode:";
            message = buffer.getStatusLineCommand();
        }        
        else if(mode == ViMode.VISUAL_LINE_MODE)
        {
            modeString = "Visual line mode:";
            message = buffer.getStatusLineCommand();
        }
        else if(mode == ViMode.REPLACE_MODE)
        {
            modeString = "Replace mode:";
        }
        layerInformation.getStatusLineManager().setMode(modeString);
        layerInformation.getStatusLineManager().setMessage(message);
    }

    /**
     * Shows str at once and sets the flag so the next setStatusLine call does not overwrite it
     * with the mode text; calls after that behave normally again.
     */
    public void setCommandBufferStatusMessage( String str)
    {
        layerInformation.getStatusLineManager().setMessage(str);
        suppressNextStatusLineMessage = true;
    }

    public void setStatus(String statusText)
    {
        layerInformation.getStatusLineManager().setStatusLine(statusText);
    }

    /**
     * Switches to Command Mode
     */
    public void switchToCommandMode()
    {
        this.mode = ViMode.COMMAND_MODE;
        // Closes the compound change opened by switchToInsertMode, switchToReplaceMode or
        // switchToVisualMode, so the whole session undoes as one step.
        undoManager.endCompoundChange();
        bufferEvaluator.clear();
        
        if(ViPreferenceService.getInstance().getBoolean("vimcursor"))
        {
            caret.setCaretThick();
        }
        selectionManager.resetSelection();
        // The mode is set to command mode first, so the check in updateDocument passes and the
        // analyzer picks up the text typed during the session.
        updateDocument();
    }
    
    /**
     * Switches to Insert Mode
     */
    public void switchToInsertMode()
    {
        getEditor().resetHighlighting(true);
        
        this.mode = ViMode.INSERT_MODE;
        // Clears the pending command text so the command buffer starts empty once this session
        // ends.
        bufferEvaluator.buffer.setCommand("");
        // Stays open until switchToCommandMode ends it.
        undoManager.beginCompoundChange();      
        
        // change cursor
        if(ViPreferenceService.getInstance().getBoolean("vimcursor"))
        {
            caret.setCaretThin();
        }
        insertBuffer = new StringBuffer(100);
    }
    
    /**
     * Switches to Replace Mode
     */
    public void switchToReplaceMode()
    {
        getEditor().resetHighlighting(true);
        
        // Follows the same steps as insert mode; only the mode value differs, which setStatusLine
        // and updateDocument read.
        this.mode = ViMode.REPLACE_MODE;
        bufferEvaluator.buffer.setCommand("");
        undoManager.beginCompoundChange();
        
        // change cursor
        if(ViPreferenceService.getInstance().getBoolean("vimcursor"))
        {
            caret.setCaretThin();
        }        
        insertBuffer = new StringBuffer(100);
    }

    /**
     * Helper function to activate visual or visual line mode
     * @param m ViMode to activate (VISUAL_MODE or VISUAL_LINE_MODE)
     */
    public void switchToVisualMode(final ViMode m)
    {
        // The mode is set before activateVisualMode so the selection manager sees the new value;
        // unlike the insert and replace switches, the highlighting is not reset.
        this.mode = m;
        selectionManager.activateVisualMode(this.mode);
        bufferEvaluator.buffer.setCommand("");
        undoManager.beginCompoundChange();
        
        if(ViPreferenceService.getInstance().getBoolean("vimcursor"))
        {
            caret.setCaretThick();
        }
    }
    
    /**
     * Removes the ViLayer from the tab
     */
    public void unLoad()
    {        
        // The caret is restored only when the preference is on, matching the switch methods, which
        // change it only then.
        if(ViPreferenceService.getInstance().getBoolean("vimcursor"))
        {
            caret.restoreOriginalCaret();
        }
        
        // keyListener stays null until setKeyListener has run.
        keyListener.unregister();
        layerInformation.getDocument().unregister();
    }
    
    /**
     * Checks if the ViLayer is in Insert Mode
     * @return true if in Insert Mode
     */
    public boolean isInInsertMode()
    {
        if(this.mode == ViMode.INSERT_MODE)
        {
            return true;
        }
        return false;
    }
     
    /**
     * Checks if the ViLayer is in Visual or Visual Line Mode
     * @return true if in Visual or Visual Line Mode
     */
    public boolean isInVisualOrVisualLineMode()
    {
        if(this.mode == ViMode.VISUAL_MODE || this.mode == ViMode.VISUAL_LINE_MODE)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Checks if the ViLayer is in Visual Mode
     * @return true if in Visual Mode
     */
    public boolean isInVisualCharacterMode()
    {
        if(this.mode == ViMode.VISUAL_MODE)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Checks if the ViLayer is in Visual Line Mode
     * @return true if in Visual Line Mode
     */    
    public boolean isInVisualLineMode()
    {
        if(this.mode == ViMode.VISUAL_LINE_MODE)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Checks if the ViLayer is in Command Mode
     * @return true if in Command Mode
     */    
    public boolean isInCommandMode()
    {
        if(this.mode == ViMode.COMMAND_MODE)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Checks if the ViLayer is in Replace Mode
     * @return true if in Replace Mode
     */
    public boolean isInReplaceMode()
    {
        if(this.mode == ViMode.REPLACE_MODE)
        {
            return true;
        }
        return false;
    }

    /**
     * Toggles between Command Mode and Visual Mode
     */
    public void toggleVisualMode()
    {
        // From visual line mode this also returns to command mode, since either visual mode counts
        // here.
        if(isInVisualOrVisualLineMode())
        {
            switchToCommandMode();
        }
        else
        {
            switchToVisualMode( ViMode.VISUAL_MODE );
        }
    }
    
    /**
     * Toggles between Command Mode and Visual Line Mode
     */    
    public void toggleVisualLineMode()
    {
        // Only visual line mode leads back to command mode; from visual character mode this
        // switches to visual line mode.
        if(isInVisualLineMode())
        {
            switchToCommandMode();
        }
        else
        {
            switchToVisualMode( ViMode.VISUAL_LINE_MODE );
        }
    }

    public StringBuffer getInsertBuffer()
    {
        return insertBuffer;
    }

    public void setInsertBuffer( final StringBuffer s )
    {
        insertBuffer = s;
    }

    public IEditor getEditor()
    {
        return layerInformation.getEditor();
    }
    
    public BufferEvaluator getBufferEvaluator()
    {
        return bufferEvaluator;
    }
    
    public SelectionManager getSelectionManager()
    {
        return selectionManager;
    }

    public AbstractDocumentAdapter getDocument()
    {
        return layerInformation.getDocument();
    }
    
    /**
     * Checks if the key event is allowed
     * @param e the keyevent to check
     * @return true if the key event is allowed
     */
    public boolean verifyKeyEvent( final ViKeyEvent e )
    {
        // Without the full version a dialog is shown at most once per 5 * 60 * 1000 = 300000 ms,
        // five minutes, across all layers; the result comes from keyVerifier in both cases.
        if( !ViLayerManager.getInstance().isFullVersion() )
        {
            long time = System.currentTimeMillis();
            if( time - lastPopupTime > 5 * 60 * 1000 )
            {
                lastPopupTime = time;
                showDialog("Trial Version","To remove this message buy a full version!\nhttp://www.vendor.example/index.php");
            }
        }
        return keyVerifier.verifyKey(e);
    }
    
    /**
     * Registers the listener at once; unLoad later unregisters it.
     */
    public void setKeyListener( final IKeyListener l )
    {
        keyListener = l;
        keyListener.register();
    }
    
    public IBookmark getBookmarkImplementation()
    {
        return layerInformation.getBookmark();
    }
    
    public IUndoManager getUndoManager()
    {
        return undoManager;
    }
    
    public DocumentAnalyzer getDocumentAnalyzer()
    {
        return analyzer;
    }
    
    public void updateDocument()
    {
        // In insert and replace mode the snapshot is left as is, and switchToCommandMode refreshes
        // it when the session ends.
        if( !isInInsertMode() && !isInReplaceMode() )
        {
            analyzer.updateAnalyzer(getDocument().get());
        }
    }

    public void showDialog(String title, String message)
    {
        layerInformation.getMessageDialog().showDialog(title,message);
    }
    
    public CursorInLinePosition getCursorInLinePosition()
    {
        return cursorInLinePosition;
    }
    
    public WordSeparatorUtils getWordSeparatorUtils()
    {
        return wordSeparatorUtils;
    }
    
    public Buffer getBuffer()
    {
        return buffer;
    }
    
    public void showVersionInformation()
    {
        layerInformation.getMessageDialog().showVersionInformation();
    }
}
