package com.welrirel.viplugineclipse;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/**
 * One workbench run with four files open (in this order) and vi emulation on: a layer per editor
 * and switching between editors, the clipboard register, :set number and :version. Each test first
 * brings its own editor to the front, so the order of the tests does not matter.
 */
@TestInstance( TestInstance.Lifecycle.PER_CLASS )
class EditorsIT
{
    /** Window titles end in a space here. */
    private static final String VERSION = "^Version *$";
    private Workbench wb;
    private Path first, second, third, clip;

    @BeforeAll
    void start() throws Exception
    {
        wb = new Workbench( "editors" );
        first = wb.file( "first.txt", "123456\n" );
        second = wb.file( "second.txt", "abcdef\n" );
        third = wb.file( "third.txt", "uvwxyz\n" );
        clip = wb.file( "clip.txt", "alpha\nbeta\ngamma\n" );
        wb.start( null, first );
        for ( Path f : new Path[] { second, third, clip } )
            wb.open( f );
        wb.clickAction( "com.welrirel.viplugineclipse.LoadViAction" );
    }

    @AfterAll
    void stop() throws Exception
    {
        if ( wb != null )
            wb.close();
    }

    /** x acts on the active editor's own file; gt gT 2gt :n :N switch editors; :wa saves all three. */
    @Test
    void switchesEditorsAndSavesAll() throws Exception
    {
        wb.open( first );
        wb.type( "x" );
        go( "gt", second );
        go( "gt", third );
        go( "2gt", second );
        go( ":n\n", third );
        go( ":N\n", second );
        go( "gT", first );
        ex( ":wa" );
        wb.waitFor( first, "3456\n" );
        wb.waitFor( second, "def\n" );
        wb.waitFor( third, "wxyz\n" );
    }

    /** "*yy puts the line on the system clipboard (Ctrl+V in insert mode pastes it), "*p puts it back. */
    @Test
    void yanksAndPutsThroughTheClipboard() throws Exception
    {
        wb.open( clip );
        wb.type( "gg\"*yy3G\"*pggjI" );
        wb.key( "ctrl+v", "Escape" );
        ex( ":w" );
        wb.waitFor( clip, "alpha\nalpha\nbeta\ngamma\nalpha\n" );
    }

    /** :set number puts the line number ruler left of the text, which moves the text right. */
    @Test
    void setNumberShowsTheLineNumberRuler() throws Exception
    {
        wb.open( clip );
        int before = textLeft( wb.shot( "number-before" ) );
        assertTrue( before > 0, "no text in the editor, see number-before.png" );
        ex( ":set number" );
        boolean moved = Workbench.waitUntil( 10, () -> textLeft( wb.shot( "number-after" ) ) >= before + 5 );
        assertTrue( moved, "the text did not move right from x=" + before + ", see number-after.png" );
    }

    /** :version opens a dialog titled Version (its text, the plug-in's name and version, is in version.png). */
    @Test
    void versionShowsADialog() throws Exception
    {
        wb.open( clip );
        ex( ":version" );
        Workbench.await( "the Version dialog", 15, () -> !wb.window( VERSION ).isEmpty() );
        Thread.sleep( 1000 );
        wb.shot( "version" );
        wb.xdo( "windowfocus", "--sync", wb.window( VERSION ) );
        wb.xdo( "key", "Return" );
        Workbench.await( "the Version dialog to close", 15, () -> wb.window( VERSION ).isEmpty() );
    }

    /** Types keys that switch to the editor of f, waits for its title and deletes a character there. */
    private void go( String keys, Path f ) throws Exception
    {
        if ( keys.endsWith( "\n" ) )
            ex( keys.trim() );
        else
            wb.type( keys );
        wb.waitTitle( f.getFileName().toString() );
        wb.type( "x" );
    }

    private void ex( String command ) throws Exception
    {
        wb.type( command );
        wb.key( "Return" );
    }

    /** The leftmost x of dark text in the editor area (right of the views on the left), or -1. */
    private static int textLeft( BufferedImage shot )
    {
        for ( int x = 425; x < 1000; x++ )
            for ( int y = 100; y < 560; y++ )
            {
                int c = shot.getRGB( x, y );
                if ( ( c >> 16 & 255 ) < 64 && ( c >> 8 & 255 ) < 64 && ( c & 255 ) < 64 )
                    return x;
            }
        return -1;
    }
}
