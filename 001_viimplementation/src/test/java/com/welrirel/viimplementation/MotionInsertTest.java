/*
 * Checks caret motions and the commands that enter insert or replace mode, each by a start text,
 * the keys typed and the expected text.
 */
package com.welrirel.viimplementation;

import org.junit.jupiter.api.Test;

class MotionInsertTest extends EngineTest {

  @Test void wordAndLineMotions() {
    check("|one two three\nfour", "w", "one |two three\nfour");
    check("|one two three\nfour", "2w", "one two |three\nfour");
    check("one two |three\nfour", "b", "one |two three\nfour");
    check("|one two three\nfour", "e", "on|e two three\nfour");
    check("|one two three\nfour", "$", "one two thre|e\nfour");
    check("one |two", "0", "|one two");
    check("  |one", "^", "  |one");
    // The column given to | counts from 1, so "3|" puts the caret at offset 2. $ on an empty line
    // leaves the caret where it is.
    check("|abcdef", "3|", "ab|cdef");
    check("a\n|\nb", "$", "a\n|\nb");
  }

  @Test void verticalMotions() {
    // j and k keep the column the caret had, so after l, j lands on e.
    check("|abc\ndef\nghi", "lj", "abc\nd|ef\nghi");
    check("abc\ndef\n|ghi", "l2k", "a|bc\ndef\nghi");
    check("abc\ndef\ngh|i", "gg", "|abc\ndef\nghi");
    check("a|bc\ndef\nghi", "G", "abc\ndef\n|ghi");
    check("a|bc\ndef\nghi", "2G", "abc\n|def\nghi");
  }

  @Test void findCharMotions() {
    check("|a,b,c,d", "f,", "a|,b,c,d");
    check("|a,b,c,d", "2f,", "a,b|,c,d");
    check("|ab,c,d", "t,", "a|b,c,d");
    check("|a,b,c,d", "f,;", "a,b|,c,d");
    check("a,b,c,|d", "F,", "a,b,c|,d");
  }

  @Test void insertAndAppend() {
    check("a|bc", "ix" + ESC, "a|xbc");
    check("a|bc", "ax" + ESC, "ab|xc");
    check("  a|bc", "Ix" + ESC, "  |xabc");
    check("a|bc\nd", "Ax" + ESC, "abc|x\nd");
    // A count before i repeats the typed text, and ESC leaves the caret on the last character
    // inserted.
    check("a|bc", "3ix" + ESC, "axx|xbc");
  }

  @Test void openLine() {
    check("a|b\ncd", "ox" + ESC, "ab\n|x\ncd");
    check("ab\nc|d", "Ox" + ESC, "ab\n|x\ncd");
    check("a|b\ncd", "2ox" + ESC, "ab\nx\n|x\ncd");
  }

  @Test void replaceChars() {
    check("|abcd", "rx", "|xbcd");
    check("|abcd", "3rx", "|xxxd");
    check("|abcd", "Rxy" + ESC, "x|ycd");
    // "2Rxy" writes xy twice over the text. Typing R past the line end inserts before the newline
    // rather than overwriting it.
    check("|abcd", "2Rxy" + ESC, "xyx|y");
    check("a|b\nc", "Rxyz" + ESC, "axy|z\nc");
  }
}
