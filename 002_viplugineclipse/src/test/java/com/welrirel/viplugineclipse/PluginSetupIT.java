package com.welrirel.viplugineclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.welrirel.viimplementation.license.CheckLicenseFile;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * What the workspace folder and the views bring in: a licence file (refused), viPlugin_rc.xml with a
 * mapping and the vim command for :vim, and a search typed into the vi Command view.
 */
class PluginSetupIT
{
    @Test
    void workspaceFilesAndCommandView() throws Exception
    {
        try ( Workbench wb = new Workbench( "setup" ) )
        {
            Path f = wb.file( "setup.txt", "one\ntwo\nthree four\nfive\n" );
            Path args = wb.dir.resolve( "vim-args.txt" );
            Path vim = wb.file( "record-vim.sh", "#!/bin/sh\necho \"$@\" > " + args + "\n" );
            vim.toFile().setExecutable( true );
            Files.writeString( wb.workspace.resolve( "viPlugin_rc.xml" ), "<viPlugin>\n  <map lhs=\"Q\" rhs=\"dd\"/>\n"
                    + "  <vim>" + vim + "</vim>\n  <vimargs>-f</vimargs>\n</viPlugin>\n" );
            Files.writeString( wb.workspace.resolve( CheckLicenseFile.LICENSE_FILE_NAME ), "any licence text\n" );
            wb.start( null, f );

            wb.clickAction( "com.welrirel.viplugineclipse.LoadViAction" );
            close( wb, "^Error with license ?$", "" );

            wb.type( "Q:w" );
            wb.key( "Return" );
            wb.waitFor( f, "two\nthree four\nfive\n" );

            wb.type( "j:vim" );
            wb.key( "Return" );
            Workbench.await( "the vim script", 15, () -> Files.exists( args ) && Workbench.read( args ).endsWith( "\n" ) );
            assertEquals( "-f +2 " + f + "\n", Workbench.read( args ), "the vim script's arguments" );

            // Window > Show View > Other..., the view by its name
            wb.key( "alt+w" );
            Thread.sleep( 500 );
            wb.xdo( "key", "v" );
            Thread.sleep( 500 );
            wb.xdo( "key", "o" );
            close( wb, "^Show View ?$", "vi Command" );
            wb.key( "F12" );
            // "/" puts "/" into the view's field and focuses it; the view hands the pattern and Enter to vi
            wb.type( "/ive" );
            wb.key( "Return" );
            wb.type( "iX" );
            wb.key( "Escape" );
            wb.type( ":w" );
            wb.key( "Return" );
            wb.waitFor( f, "two\nthree four\nfXive\n" );
            assertFalse( wb.log().contains( "com.welrirel" ), wb.log() );
        }
    }

    /** Waits for the window with the title (SWT ends it with a space), types text and Enter in it, and waits until it is gone. */
    private static void close( Workbench wb, String title, String text ) throws Exception
    {
        Workbench.await( "a window " + title, 15, () -> !windows( wb, title ).isEmpty() );
        wb.xdo( "windowfocus", "--sync", windows( wb, title ).split( "\n" )[0] );
        Thread.sleep( 300 );
        if ( !text.isEmpty() )
            wb.xdo( "type", "--delay", "40", text );
        Thread.sleep( 300 );
        wb.xdo( "key", "Return" );
        Workbench.await( "the end of the window " + title, 15, () -> windows( wb, title ).isEmpty() );
    }

    private static String windows( Workbench wb, String title ) throws Exception
    {
        return Workbench.exec( false, "env", "DISPLAY=" + Workbench.read( wb.dir.resolve( "run/display" ) ).trim(),
                "xdotool", "search", "--onlyvisible", "--name", title ).trim();
    }
}
