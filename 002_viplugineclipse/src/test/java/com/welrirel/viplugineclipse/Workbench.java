package com.welrirel.viplugineclipse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * End-to-end harness: starts the real workbench with the README's start command
 * (scripts/start-eclipse.sh) on a fresh workspace, always under its own Xvfb, and drives it as a
 * user does with xdotool. Several jobs may share one run: open more files with open(). Nothing is
 * skipped: a missing tool or a workbench that does not come up fails the test.
 */
class Workbench implements AutoCloseable
{
    static final Path ROOT = Paths.get( System.getProperty( "viplugin.root", ".." ) ).toAbsolutePath().normalize();
    static final Path JAR = Paths.get( System.getProperty( "viplugin.jar",
            "target/com.welrirel.viplugineclipse_1.0.0.jar" ) ).toAbsolutePath();
    final Path dir;
    final Path workspace;
    private Process process;
    private String display;
    private String window;
    private BufferedImage shot;

    /** A fresh folder target/e2e/NAME holding the workspace, the run folder, files and screenshots. */
    Workbench( String name ) throws Exception
    {
        dir = Paths.get( System.getProperty( "viplugin.out", "target/e2e" ), name ).toAbsolutePath();
        if ( Files.exists( dir ) )
            run( "rm", "-rf", dir.toString() );
        workspace = Files.createDirectories( dir.resolve( "workspace" ) );
    }

    /** Writes a file outside the workspace (as a user's own file) for start() or open(). */
    Path file( String name, String text ) throws Exception
    {
        return Files.writeString( Files.createDirectories( dir.resolve( "files" ) ).resolve( name ), text );
    }

    /** Starts Eclipse with the files; prefs are extra preference lines (VIPLUGIN_PREFS), or null. */
    void start( String prefs, Path... files ) throws Exception
    {
        List cmd = new ArrayList( Arrays.asList( "bash", ROOT.resolve( "scripts/start-eclipse.sh" ).toString(),
                "-data", workspace.toString() ) );
        for ( Path f : files )
            cmd.add( f.toString() );
        ProcessBuilder pb = new ProcessBuilder( cmd ).redirectErrorStream( true )
                .redirectOutput( dir.resolve( "start.log" ).toFile() ).redirectInput( new File( "/dev/null" ) );
        pb.environment().remove( "DISPLAY" );
        pb.environment().put( "VIPLUGIN_RUN_DIR", dir.resolve( "run" ).toString() );
        pb.environment().put( "VIPLUGIN_JAR", JAR.toString() );
        pb.environment().put( "VIPLUGIN_PREFS", prefs == null ? "" : prefs );
        process = pb.start();
        await( "the workbench window", 180, () -> {
            if ( !process.isAlive() )
                fail( "start-eclipse.sh ended:\n" + read( dir.resolve( "start.log" ) ) );
            return Files.exists( dir.resolve( "run/ready" ) );
        } );
        display = read( dir.resolve( "run/display" ) ).trim();
        window = read( dir.resolve( "run/window.id" ) ).trim();
        // the editor opened last is the active one, whose name the title shows
        if ( files.length > 0 )
            waitTitle( files[files.length - 1].getFileName().toString() );
    }

    /** Opens a file in the running workbench as the start command does. */
    void open( Path f ) throws Exception
    {
        run( "env", "DBUS_SESSION_BUS_ADDRESS=" + read( dir.resolve( "run/dbus.addr" ) ).trim(), "dbus-send",
                "--session", "--print-reply", "--dest=org.eclipse.swt.SWT", "/org/eclipse/swt",
                "org.eclipse.swt.FileOpen", "array:string:" + f );
        waitTitle( f.getFileName().toString() );
    }

    /** Drives the workbench window id from now on, raised above the others. */
    void drive( String id ) throws Exception
    {
        window = id;
        xdo( "windowraise", id );
    }

    /** Runs xdotool on the workbench's display and returns what it prints. */
    String xdo( String... args ) throws Exception
    {
        List cmd = new ArrayList( Arrays.asList( "env", "DISPLAY=" + display, "xdotool" ) );
        cmd.addAll( Arrays.asList( args ) );
        return run( (String[]) cmd.toArray( new String[0] ) );
    }

    /** Focuses the workbench window, after closing the trial reminder if it shows. */
    void focus() throws Exception
    {
        String trial = exec( false, "env", "DISPLAY=" + display, "xdotool", "search", "--onlyvisible", "--name", "^Trial Version ?$" ).trim();
        if ( !trial.isEmpty() )
        {
            xdo( "windowfocus", "--sync", trial.split( "\n" )[0] );
            xdo( "key", "Return" );
            Thread.sleep( 500 );
        }
        xdo( "windowfocus", "--sync", window );
    }

    void type( String text ) throws Exception
    {
        focus();
        xdo( "type", "--delay", "40", text );
    }

    /** Presses keys by their X names, e.g. Escape, Return, ctrl+s. */
    void key( String... keys ) throws Exception
    {
        focus();
        List args = new ArrayList( Arrays.asList( "key", "--delay", "40" ) );
        args.addAll( Arrays.asList( keys ) );
        xdo( (String[]) args.toArray( new String[0] ) );
    }

    void click( int x, int y ) throws Exception
    {
        xdo( "mousemove", "--window", window, String.valueOf( x ), String.valueOf( y ), "click", "1" );
    }

    /** Saves a screenshot as NAME.png in the test's folder and keeps it for find(). */
    BufferedImage shot( String name ) throws Exception
    {
        Path png = dir.resolve( name + ".png" );
        run( "env", "DISPLAY=" + display, "import", "-window", "root", png.toString() );
        return shot = ImageIO.read( png.toFile() );
    }

    /** The centre of the first place of the last screenshot where the opaque pixels of icon stand. */
    Point find( BufferedImage icon )
    {
        for ( int y = 0; y + icon.getHeight() <= shot.getHeight(); y++ )
            for ( int x = 0; x + icon.getWidth() <= shot.getWidth(); x++ )
                if ( matches( icon, x, y ) )
                    return new Point( x + icon.getWidth() / 2, y + icon.getHeight() / 2 );
        return null;
    }

    private boolean matches( BufferedImage icon, int x0, int y0 )
    {
        for ( int y = 0; y < icon.getHeight(); y++ )
            for ( int x = 0; x < icon.getWidth(); x++ )
            {
                int a = icon.getRGB( x, y ), b = shot.getRGB( x0 + x, y0 + y );
                if ( a >>> 24 == 255 && ( Math.abs( ( a >> 16 & 255 ) - ( b >> 16 & 255 ) ) > 24
                        || Math.abs( ( a >> 8 & 255 ) - ( b >> 8 & 255 ) ) > 24 || Math.abs( ( a & 255 ) - ( b & 255 ) ) > 24 ) )
                    return false;
            }
        return true;
    }

    /** Clicks the toolbar button of the plug-in's action CLASS, found on screen by the icon plugin.xml gives it. */
    void clickAction( String actionClass ) throws Exception
    {
        BufferedImage icon;
        try ( ZipFile jar = new ZipFile( JAR.toFile() ) )
        {
            NodeList actions = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse( jar.getInputStream( jar.getEntry( "plugin.xml" ) ) ).getElementsByTagName( "action" );
            String path = null;
            for ( int i = 0; i < actions.getLength(); i++ )
                if ( ( (Element) actions.item( i ) ).getAttribute( "class" ).equals( actionClass ) )
                    path = ( (Element) actions.item( i ) ).getAttribute( "icon" );
            if ( path == null || path.isEmpty() || jar.getEntry( path ) == null )
                fail( "plugin.xml gives no icon in the jar for the action " + actionClass );
            icon = ImageIO.read( new ByteArrayInputStream( jar.getInputStream( jar.getEntry( path ) ).readAllBytes() ) );
        }
        Point p = null;
        for ( int i = 0; i < 20 && p == null; i++, Thread.sleep( 500 ) )
        {
            shot( "toolbar" );
            p = find( icon );
        }
        if ( p == null )
            fail( "no toolbar button of " + actionClass + " on screen, see " + dir.resolve( "toolbar.png" ) );
        click( p.x, p.y );
    }

    /** The id of the first visible window whose name matches the regular expression, or "". */
    String window( String regex ) throws Exception
    {
        String ids = exec( false, "env", "DISPLAY=" + display, "xdotool", "search", "--onlyvisible", "--name", regex ).trim();
        return ids.isEmpty() ? "" : ids.split( "\n" )[0];
    }

    void waitTitle( String part ) throws Exception
    {
        await( "a window title with " + part, 30, () -> xdo( "getwindowname", window ).contains( part ) );
    }

    /** Waits until the file holds text, then compares. */
    void waitFor( Path f, String text ) throws Exception
    {
        waitUntil( 15, () -> read( f ).equals( text ) );
        shot( "last" );
        assertEquals( text, read( f ) );
    }

    /** The workspace's .metadata/.log ("" if none). */
    String log() throws Exception
    {
        Path log = workspace.resolve( ".metadata/.log" );
        return Files.exists( log ) ? read( log ) : "";
    }

    interface Check
    {
        boolean ok() throws Exception;
    }

    /** Waits until c holds; false if it does not within the time. */
    static boolean waitUntil( int seconds, Check c ) throws Exception
    {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while ( !c.ok() )
        {
            if ( System.currentTimeMillis() > end )
                return false;
            Thread.sleep( 200 );
        }
        return true;
    }

    static void await( String what, int seconds, Check c ) throws Exception
    {
        if ( !waitUntil( seconds, c ) )
            fail( "waited " + seconds + " s in vain for " + what );
    }

    static String read( Path f ) throws Exception
    {
        return new String( Files.readAllBytes( f ), StandardCharsets.UTF_8 );
    }

    /** Runs a command and returns its output; fails with it when check is set and the command does not end with 0. */
    static String exec( boolean check, String... cmd ) throws Exception
    {
        Process p = new ProcessBuilder( cmd ).redirectErrorStream( true ).start();
        String out = new String( p.getInputStream().readAllBytes(), StandardCharsets.UTF_8 );
        if ( check && ( !p.waitFor( 60, TimeUnit.SECONDS ) || p.exitValue() != 0 ) )
            fail( String.join( " ", cmd ) + " failed: " + out );
        return out;
    }

    static String run( String... cmd ) throws Exception
    {
        return exec( true, cmd );
    }

    /** Stops the start script, which stops Eclipse, Xvfb and dbus; kills what is left by its recorded pid. */
    public void close() throws Exception
    {
        if ( process == null )
            return;
        process.destroy();
        if ( !process.waitFor( 30, TimeUnit.SECONDS ) )
        {
            process.destroyForcibly();
            for ( String n : new String[] { "eclipse", "xvfb", "dbus" } )
            {
                Path pid = dir.resolve( "run/" + n + ".pid" );
                if ( Files.exists( pid ) )
                    ProcessHandle.of( Long.parseLong( read( pid ).trim() ) ).ifPresent( ProcessHandle::destroyForcibly );
            }
        }
    }
}
