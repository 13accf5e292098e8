/*
 * Holds the parts of one command as split by Parser: counter, register, operation, modifier and
 * range. It also holds the kind flags that CommandProperties sets from the operation. Parser fills
 * the parts first and the flags last, so the flags match the final operation.
 */
package com.welrirel.viimplementation.parser;

/**
 * Contains all information about a parsed command
 * 
 */
public class ParsedCommand
{
    /**
     * Tells an explicit 1 apart from none: "1dd" and "dd" both have counter 1, but only "1dd" sets
     * this.
     */
    private boolean _useCounter = false;
    /**
     * Stays 1 without a counter; Parser stores the product of all counts, so "2d3w" gives 6 with
     * operation "dw".
     */
    private int     _counter = 1;
    private String  _operation = "";
    private String  _modifier = "";
    /**
     * Parser stores a named register in the form "<a>", taken from "\"a".
     */
    private String  _register = "<default>";
    /**
     * Stays null when no range was given; otherwise it holds "%" or text such as "1,$".
     */
    private String  _range = null;
    /**
     * All kind flags default to false and are set by a prefix match on the operation in
     * CommandProperties, so "dd" and "D" both count as delete commands.
     */
    private boolean _isDeleteCommand = false;
    private boolean _isSimpleInsertModeCommand = false;
    private boolean _isInsertModeCommand = false;
    private boolean _isShiftCommand = false;
    private boolean _isYankCommand = false;
    private boolean _isChangeCaseCommand = false;

    /**
     * @return the selected register
     */
    public String getRegister()
    {
        return _register;
    }
    
    /**
     * @return true if a counter was used
     */
    public boolean isCounterUsed()
    {
        return _useCounter;
    }
    
    /**
     * @return the given counter
     */
    public int getCounter()
    {
        return _counter;
    }
    
    /**
     * @return the command
     */
    public String getOperation()
    {
        return _operation;
    }
    
    /**
     * @return the operation modifier 
     */
    public String getModifier()
    {
        return _modifier;
    }
    
    /**
     * @return the command range
     */    
    public String getRange()
    {
        return _range;
    }
    
    public void setCounter( int counter )
    {
        _counter = counter;
    }
    
    public void setModifier( String modifier )
    {
        _modifier = modifier;
    }
    
    public void setOperation( String operation )
    {
        _operation = operation;
        // Everything after the first character becomes the modifier: "dw" gives "w" and "gUU"
        // gives "UU". A one-character operation leaves the modifier unchanged, so "d0" keeps "0"
        // whichever of the two setters runs first; after a longer operation, only a later
        // setModifier wins.
        if( operation.length() > 1 )
            _modifier = operation.substring(1);
    }
    
    public void setRegister( String register )
    {
        _register = register;
    }
    
    public void setRange( String range )
    {
        _range = range;
    }
    
    public void setExplicitCounter( boolean useCounter )
    {
        _useCounter = useCounter;
    }
    
    public boolean isDeleteCommand()
    {
        return _isDeleteCommand;
    }
    
    public void setIsDeleteCommand( boolean isDeleteCommand )
    {
        _isDeleteCommand = isDeleteCommand;
    }
    
    public boolean isInsertModeCommand()
    {
        return _isInsertModeCommand;
    }    
    
    public void setIsInsertModeCommand( boolean isInsertModeCommand )
    {
        _isInsertModeCommand = isInsertModeCommand;
    }
    
    public void setIsShiftCommand( boolean isShiftCommand )
    {
        _isShiftCommand = isShiftCommand;
    }
    
    public boolean isShiftCommand()
    {
        return _isShiftCommand;
    }

    public void setIsYankCommand( boolean isYankCommand )
    {
        _isYankCommand = isYankCommand;
    }
    
    public boolean isYankCommand()
    {
        return _isYankCommand;
    }
    
    public boolean isChangeCaseCommand()
    {
    	return _isChangeCaseCommand;
    }
    
    public void setIsChangeCaseCommand( boolean isChangeCaseCommand )
    {
    	_isChangeCaseCommand = isChangeCaseCommand;
    }

    public void setIsSimpleInsertModeCommand( boolean isSimpleInsertModeCommand )
    {
    	_isSimpleInsertModeCommand = isSimpleInsertModeCommand;
    }
    
    public boolean isSimpleInsertModeCommand()
    {
    	return _isSimpleInsertModeCommand;
    }
}
