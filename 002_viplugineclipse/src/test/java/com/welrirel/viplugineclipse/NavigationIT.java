package com.welrirel.viplugineclipse;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * One workbench run on a workspace project imported as a user imports it, its files opened with
 * Open Resource: searching with / n N, and marks, which are kept as bookmark markers of the file.
 * The marks test comes last: it ends Eclipse to read the markers the workspace saves.
 */
@TestInstance( TestInstance.Lifecycle.PER_CLASS )
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class NavigationIT
{
    private Workbench wb;
    private Path marks, search;

    @BeforeAll
    void start() throws Exception
    {
        wb = new Workbench( "navigation" );
        Path project = Files.createDirectories( wb.workspace.resolve( "p1" ) );
        marks = Files.writeString( project.resolve( "marks.txt" ), "one\ntwo\nthree\nfour\nfive\n" );
        search = Files.writeString( project.resolve( "search.txt" ), "cat\ndog cat\nbird\ncat fish\n" );
        wb.start( null );
        wb.clickAction( "com.welrirel.viplugineclipse.LoadViAction" );
        // File › Open Projects from File System…
        wb.key( "alt+f" );
        Thread.sleep( 700 );
        wb.xdo( "key", "--delay", "40", "Down", "Down", "Return" );
        dialog( "^Import Projects" );
        wb.xdo( "type", "--delay", "20", project.toString() );
        Thread.sleep( 2500 );
        wb.xdo( "key", "alt+f" );
        Workbench.await( "the import to end", 30, () -> wb.window( "^Import Projects" ).isEmpty() );
    }

    @AfterAll
    void stop() throws Exception
    {
        if ( wb != null )
            wb.close();
    }

    /** /cat finds the next cat, n the one after, N goes back: x deletes the c of each. */
    @Test
    @Order( 1 )
    void searchesWithSlashNAndShiftN() throws Exception
    {
        openResource( search );
        wb.type( "gg/cat" );
        wb.key( "Return" );
        wb.type( "xnxNx:w" );
        wb.key( "Return" );
        wb.waitFor( search, "at\ndog at\nbird\nat fish\n" );
    }

    /**
     * ma, `a goes to the mark, 'a to its line, d'a deletes to its line; the mark is a bookmark marker.
     * (G goes to the empty line after the last line break, so 4G, not Gk, is the line before five.)
     */
    @Test
    @Order( 2 )
    void marksAreBookmarks() throws Exception
    {
        openResource( marks );
        wb.type( "ggjjllmaG`axG'ax:w" );
        wb.key( "Return" );
        wb.waitFor( marks, "one\ntwo\nhee\nfour\nfive\n" );
        wb.type( "4Gd'a:w" );
        wb.key( "Return" );
        wb.waitFor( marks, "one\ntwo\nfive\n" );
        // File › Exit: the workspace saves its markers
        long pid = Long.parseLong( Workbench.read( wb.dir.resolve( "run/eclipse.pid" ) ).trim() );
        wb.key( "alt+f" );
        Thread.sleep( 700 );
        wb.xdo( "key", "x" );
        Workbench.await( "Eclipse to exit", 60, () -> ProcessHandle.of( pid ).isEmpty() );
        String markers = Workbench.read( wb.workspace.resolve(
                ".metadata/.plugins/org.eclipse.core.resources/.projects/p1/.markers" ) );
        assertTrue( markers.contains( "/p1/marks.txt" ) && markers.contains( "org.eclipse.core.resources.bookmark" ),
                "no bookmark marker of marks.txt in the workspace's markers: " + markers );
        assertFalse( wb.log().contains( "com.welrirel" ), wb.log() );
    }

    /** Navigate › Open Resource (Ctrl+Shift+R) with the file's name. */
    private void openResource( Path f ) throws Exception
    {
        wb.key( "ctrl+shift+r" );
        dialog( "^Open Resource" );
        wb.xdo( "type", "--delay", "30", f.getFileName().toString() );
        Thread.sleep( 1500 );
        wb.xdo( "key", "Return" );
        wb.waitTitle( "p1/" + f.getFileName() );
    }

    /** Waits for the dialog and focuses it. */
    private void dialog( String title ) throws Exception
    {
        Workbench.await( "the dialog " + title, 30, () -> !wb.window( title ).isEmpty() );
        wb.xdo( "windowfocus", "--sync", wb.window( title ) );
        Thread.sleep( 300 );
    }
}
