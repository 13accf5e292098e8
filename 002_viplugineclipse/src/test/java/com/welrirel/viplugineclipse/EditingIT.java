package com.welrirel.viplugineclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Editing jobs in one workbench run: caret shape, undo and redo, file commands, :s with confirm,
 * and last the unload of vi emulation. Each job has its own file, so a closed editor disturbs none.
 */
@TestInstance( TestInstance.Lifecycle.PER_CLASS )
@TestMethodOrder( MethodOrderer.OrderAnnotation.class )
class EditingIT
{
    private Workbench wb;

    @BeforeAll
    void start() throws Exception
    {
        wb = new Workbench( "editing" );
        wb.start( null, wb.file( "caret.txt", "abc def\n" ) );
        wb.clickAction( "com.welrirel.viplugineclipse.LoadViAction" );
    }

    @AfterAll
    void stop() throws Exception
    {
        String log = wb.log();
        wb.close();
        assertFalse( log.contains( "com.welrirel" ), log );
    }

    @Test
    @Order( 1 )
    void caretIsThickInCommandModeAndThinInInsertMode() throws Exception
    {
        wb.key( "Escape" );
        // the pointer leaves the toolbar, whose tool tip would change the screen too
        wb.xdo( "mousemove", "1590", "990" );
        int command = caretWidth( "caret-command" );
        wb.type( "i" );
        int insert = caretWidth( "caret-insert" );
        wb.key( "Escape" );
        assertTrue( command >= 5 && insert <= 2, "caret width in command mode " + command + ", in insert mode " + insert );
        assertTrue( caretWidth( "caret-command2" ) >= 5, "caret thick again after Escape" );
    }

    @Test
    @Order( 2 )
    void undoAndRedo() throws Exception
    {
        Path f = open( "undo.txt", "a a\na a\n" );
        keys( ":%s/a/b/g\nione two three \u001b" );
        save( "u", f, "b b\nb b\n", "u undoes the whole insert session" );
        save( "u", f, "a a\na a\n", "u undoes the whole :s" );
        save( "U", f, "b b\nb b\n", "U redoes the :s" );
        save( ":u\n", f, "a a\na a\n", ":u undoes" );
        save( ":red\n", f, "b b\nb b\n", ":red redoes" );

        Path j = open( "undo-join.txt", "a a\nb\nc\nd\ne\n" );
        save( ":s/zzz/y/\nJJu", j, "a a b\nc\nd\ne\n", "u after a :s that matched nothing undoes only the last J" );
        save( ":s/a/b/gc\nyqJJu", j, "b a b c\nd\ne\n", "u after a :s answered y q undoes only the last J" );
    }

    @Test
    @Order( 3 )
    void fileCommands() throws Exception
    {
        Path w = open( "w.txt", "one\n" );
        save( "x", w, "ne\n", ":w saves" );
        keys( "x:q\n" );
        Workbench.await( "the dialog Can't close buffer after :q", 15, () -> !dialog().isEmpty() );
        wb.xdo( "windowfocus", "--sync", dialog() );
        wb.xdo( "key", "Return" );
        Workbench.await( "the dialog to close", 15, () -> dialog().isEmpty() );
        assertTrue( title().contains( "w.txt" ), ":q closed a modified editor: " + title() );
        quit( ":q!\n", "w.txt" );
        assertEquals( "ne\n", Workbench.read( w ), ":q! discards" );

        open( "q.txt", "q\n" );
        quit( ":q\n", "q.txt" );
        Path wq = open( "wq.txt", "abc\n" );
        quit( "x:wq\n", "wq.txt" );
        assertEquals( "bc\n", Workbench.read( wq ), ":wq saves" );
        Path zz = open( "zz.txt", "abc\n" );
        quit( "xZZ", "zz.txt" );
        assertEquals( "bc\n", Workbench.read( zz ), "ZZ saves" );

        Path e = open( "e.txt", "abc\n" );
        save( "x:e!\nA!\u001b", e, "abc!\n", ":e! reverts to the saved file" );
    }

    @Test
    @Order( 4 )
    void substituteWithConfirmAndGlobal() throws Exception
    {
        Path f = open( "s.txt", "a a a a\nhello hello world\n" );
        save( ":s/a/b/gc\nynaj:s/hello/bye/g\n", f, "b a b b\nbye bye world\n", ":s/a/b/gc answered y n a, then :s/hello/bye/g" );
    }

    @Test
    @Order( 5 )
    void unloadGivesPlainTyping() throws Exception
    {
        Path f = open( "off.txt", "text\n" );
        wb.clickAction( "com.welrirel.viplugineclipse.LoadViAction" );
        Thread.sleep( 1000 );
        BufferedImage off = wb.shot( "deactivated" );
        wb.type( "ix:w " );
        wb.key( "ctrl+s" );
        wb.waitFor( f, "ix:w text\n" );
        wb.clickAction( "com.welrirel.viplugineclipse.LoadViAction" );
        Thread.sleep( 1000 );
        int[] t = statusTexts( off, wb.shot( "activated" ) );
        // "vi emulation deactivated" reads as "vi emulation activated" up to "vi emulation " and
        // is two letters longer
        assertTrue( t[2] > t[1] / 2 && t[0] > t[1] * 21 / 20 && t[0] < t[1] * 23 / 20,
                "status text widths after unload " + t[0] + " and load " + t[1] + ", differing from x=" + t[2] );
    }

    /** vi turned off in a second window (Window › New Window) is off in the first one too. */
    @Test
    @Order( 6 )
    void unloadReachesEveryWindow() throws Exception
    {
        Path first = open( "first.txt", "first\n" );
        wb.key( "alt+w" );
        Thread.sleep( 700 );
        wb.xdo( "key", "n" );
        String main = Workbench.read( wb.dir.resolve( "run/window.id" ) ).trim();
        Workbench.await( "a second workbench window", 30, () -> !second( main ).isEmpty() );
        String window = second( main );
        wb.xdo( "windowsize", "--sync", window, "1600", "1000" );
        wb.drive( window );
        wb.focus();
        open( "other.txt", "other\n" );
        Path f = open( "second.txt", "second\n" );
        wb.clickAction( "com.welrirel.viplugineclipse.LoadViAction" );
        Thread.sleep( 1000 );
        switchAndType( f, "xsecond\n" );
        wb.drive( main );
        switchAndType( first, "xfirst\n" );
    }

    /** The workbench window other than main, or "". */
    private String second( String main ) throws Exception
    {
        for ( String id : wb.xdo( "search", "--onlyvisible", "--name", "^workspace" ).trim().split( "\n" ) )
            if ( !id.isEmpty() && !id.equals( main ) )
                return id;
        return "";
    }

    /** Switches to the previous editor and back to f's, types x there and saves with Ctrl+S. */
    private void switchAndType( Path f, String text ) throws Exception
    {
        wb.key( "ctrl+Prior", "ctrl+Next" );
        wb.waitTitle( f.getFileName().toString() );
        wb.type( "x" );
        wb.key( "ctrl+s" );
        wb.waitFor( f, text );
    }

    /** Types keys as a user does; \n is Return and \u001b Escape. */
    private void keys( String keys ) throws Exception
    {
        for ( String part : keys.split( "(?<=[\n\u001b])" ) )
        {
            String plain = part.replaceAll( "[\n\u001b]$", "" );
            if ( !plain.isEmpty() )
                wb.type( plain );
            if ( !plain.equals( part ) )
                wb.key( part.endsWith( "\n" ) ? "Return" : "Escape" );
        }
    }

    /** Types keys, then :w, and waits for the file to hold text. */
    private void save( String keys, Path f, String text, String what ) throws Exception
    {
        keys( keys + ":w\n" );
        Workbench.waitUntil( 15, () -> Workbench.read( f ).equals( text ) );
        assertEquals( text, Workbench.read( f ), what );
    }

    private Path open( String name, String text ) throws Exception
    {
        Path f = wb.file( name, text );
        wb.open( f );
        return f;
    }

    /** Types keys that close the editor of name, and waits until the window title no longer shows it. */
    private void quit( String keys, String name ) throws Exception
    {
        keys( keys );
        Workbench.await( "the editor of " + name + " to close", 15, () -> !title().contains( name ) );
    }

    private String title() throws Exception
    {
        return wb.xdo( "getwindowname", Workbench.read( wb.dir.resolve( "run/window.id" ) ).trim() );
    }

    /** The window id of the dialog that :q shows on a modified editor, or "". */
    private String dialog() throws Exception
    {
        return Workbench.exec( false, "env", "DISPLAY=" + Workbench.read( wb.dir.resolve( "run/display" ) ).trim(),
                "xdotool", "search", "--onlyvisible", "--name", "^Can't close buffer" ).trim();
    }

    /**
     * The status line messages at the bottom left of two screenshots: the width of each text and
     * the first column where they differ.
     */
    private static int[] statusTexts( BufferedImage a, BufferedImage b )
    {
        int[] r = { 0, 0, -1 };
        for ( int x = 0; x < 600; x++ )
            for ( int y = a.getHeight() - 30; y < a.getHeight(); y++ )
            {
                int p = a.getRGB( x, y ), q = b.getRGB( x, y );
                r[0] = dark( p ) ? x + 1 : r[0];
                r[1] = dark( q ) ? x + 1 : r[1];
                r[2] = r[2] < 0 && p != q ? x : r[2];
            }
        return r;
    }

    private static boolean dark( int p )
    {
        return ( p >> 16 & 255 ) + ( p >> 8 & 255 ) + ( p & 255 ) < 3 * 140;
    }

    /** The width of what blinks on screen, the caret: the columns where two screenshots differ. */
    private int caretWidth( String name ) throws Exception
    {
        Thread.sleep( 500 );
        BufferedImage a = wb.shot( name );
        for ( int i = 0; i < 20; i++ )
        {
            BufferedImage b = wb.shot( name );
            int min = a.getWidth(), max = -1;
            for ( int x = 0; x < a.getWidth(); x++ )
                for ( int y = 0; y < a.getHeight(); y++ )
                    if ( a.getRGB( x, y ) != b.getRGB( x, y ) )
                        min = Math.min( min, max = x );
            if ( max >= 0 )
                return max - min + 1;
        }
        throw new AssertionError( "no blinking caret on screen, see " + wb.dir.resolve( name + ".png" ) );
    }
}
