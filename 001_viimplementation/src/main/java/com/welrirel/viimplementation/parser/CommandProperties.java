package com.welrirel.viimplementation.parser;

/**
 * 
 * This class sets various properties of the command operation
 * or modifier of a ParsedCommand object
 */
public class CommandProperties
{
    /**
     * Matching is by prefix on the operation, so "dd", "dw" and "cw" all count as delete commands.
     */
    private static final String[] DELETECOMMANDS =
    {
        "c", "C", "d", "D", "S",
        "x", "X"
    };

    private static final String[] SIMPLEINSERTMODECOMMANDS =
    {
        "i", "I", "a", "A", "o", "O"
    };
    
    /**
     * c, C and S appear both here and in DELETECOMMANDS, so they delete and then enter insert
     * mode. s appears only here.
     */
    private static final String[] INSERTMODECOMMANDS =
    {
        "i", "I", "a", "A", "c", "C", "o", "O", "s", "S"
    };
    
    private static final String[] SHIFTCOMMANDS =
    {
        "<", ">"
    };

    private static final String[] YANKCOMMANDS =
    {
        "y", "Y"
    };

    private static final String[] CHANGECASECOMMANDS =
    {
        "~", "gu", "gU", "g~"
    };
    
    
    /**
     * @param command the command to check for
     * @param type the type array to check
     * @return true if the command type has this property set
     */
    private static boolean isCommandOfType( String command, String[] type )
    {
        for( int i = 0; i < type.length; ++i )
        {
            // Prefix test: "gUU" matches "gU", and "~" matches any operation that starts with it.
            // An empty command matches nothing.
            if( command.startsWith(type[i]) ) return true; 
        }
        return false;
    }
    
    /**
     * Sets all properties of the parsed command
     */
    public static void setCommandProperties( ParsedCommand pc )
    {
        // Every flag is recomputed from the operation, so a change to the operation later requires
        // calling this again.
        pc.setIsDeleteCommand( isCommandOfType( pc.getOperation(),DELETECOMMANDS ));
        pc.setIsSimpleInsertModeCommand( isCommandOfType( pc.getOperation(),SIMPLEINSERTMODECOMMANDS ));
        pc.setIsInsertModeCommand( isCommandOfType( pc.getOperation(),INSERTMODECOMMANDS ));
        // The cursor and scroll keys, such as "<CU>", begin with '<' as well but are no shift.
        pc.setIsShiftCommand( isCommandOfType( pc.getOperation(),SHIFTCOMMANDS ) && !pc.getOperation().matches("<[A-Z]{2}>") );
        pc.setIsYankCommand( isCommandOfType( pc.getOperation(),YANKCOMMANDS ));
        pc.setIsChangeCaseCommand( isCommandOfType( pc.getOperation(),CHANGECASECOMMANDS ));
    }
}
