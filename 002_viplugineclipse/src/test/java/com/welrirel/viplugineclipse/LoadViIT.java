package com.welrirel.viplugineclipse;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** A user's first session: open a file, turn vi emulation on from the toolbar, edit in vi and save with :w. */
class LoadViIT
{
    @Test
    void toolbarActionTurnsViOnAndEditsTheFile() throws Exception
    {
        try ( Workbench wb = new Workbench( "loadvi" ) )
        {
            Path f = wb.file( "notes.txt", "first line\nsecond line\nthird line\n" );
            wb.start( null, f );
            wb.clickAction( "com.welrirel.viplugineclipse.LoadViAction" );
            wb.type( "ihello " );
            wb.key( "Escape" );
            wb.type( "jdd:w" );
            wb.key( "Return" );
            wb.waitFor( f, "hello first line\nthird line\n" );
            assertFalse( wb.log().contains( "com.welrirel" ), wb.log() );
        }
    }
}
