package com.welrirel.viplugineclipse;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The insert-mode keys of the plug-in's key scheme, chosen as the Keys preference page does. */
class InsertKeysIT
{
    @Test
    void insertModeKeysEditTheLine() throws Exception
    {
        try ( Workbench wb = new Workbench( "insertkeys" ) )
        {
            // no final line break: Ctrl+W at the very end of the text
            Path f = wb.file( "keys.txt", "one two\nthree" );
            wb.start( "org.eclipse.ui/KEY_CONFIGURATION_ID=com.welrirel.viplugineclipse.scheme", f );
            wb.clickAction( "com.welrirel.viplugineclipse.LoadViAction" );
            wb.type( "ji" );
            wb.key( "ctrl+t", "ctrl+t", "ctrl+d", "ctrl+bracketleft" );
            wb.type( "A four" );
            wb.key( "ctrl+w", "ctrl+bracketleft" );
            wb.type( ":w" );
            wb.key( "Return" );
            // Ctrl+T twice and Ctrl+D once leave one shiftwidth; Ctrl+W took "four"; Ctrl+[ made ":w" a command
            wb.waitFor( f, "one two\n\tthree " );
            assertFalse( wb.log().contains( "com.welrirel" ), wb.log() );
        }
    }
}
