package com.welrirel.viplugineclipse;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The Java editor, which has folding and an Indent action: j over a folded comment, zo, == and o. */
class JavaEditorIT
{
    @Test
    void foldingIndentAndSmartEnter() throws Exception
    {
        try ( Workbench wb = new Workbench( "java" ) )
        {
            Path f = wb.file( "Foo.java", "/**\n * Header comment.\n */\npublic class Foo {\n        int a;\n\n"
                    + "    /**\n     * Does bar.\n     */\n    void bar() {\n        int b;\n    }\n}\n" );
            wb.start( null, f );
            wb.clickAction( "com.welrirel.viplugineclipse.LoadViAction" );
            // Collapse All folds the two comments and the method body
            wb.key( "ctrl+shift+KP_Divide" );
            Thread.sleep( 500 );
            wb.type( "ggjxjjjzojx5G==oint c;" );
            wb.key( "Escape" );
            wb.type( ":w" );
            wb.key( "Return" );
            // j stepped over the folded header; zo opened the folded comment, so j went into it;
            // == and o indent as the Java editor does, with a tab
            wb.waitFor( f, "/**\n * Header comment.\n */\nublic class Foo {\n\tint a;\n\tint c;\n\n"
                    + "    /**\n    * Does bar.\n     */\n    void bar() {\n        int b;\n    }\n}\n" );
            assertFalse( wb.log().contains( "com.welrirel" ), wb.log() );
        }
    }
}
