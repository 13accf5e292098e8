/*
 * Runs vi key sequences through the layer and checks the text and caret that result: deletes,
 * changes, text objects, yanks and puts, registers, visual operators, repeat, joins, shifts, case
 * changes and brace matching. In both the start text and the expected text a '|' marks the caret.
 */
package com.welrirel.viimplementation;

import org.junit.jupiter.api.Test;

class EditTest extends EngineTest {

  @Test void deleteChars() {
    check("a|bcd", "x", "a|cd");
    // A count applies to x, so "2x" removes b and c and the caret stays at offset 1, on d. D
    // deletes to the line end and leaves the caret on the last character that remains.
    check("a|bcd", "2x", "a|d");
    check("ab|cd", "X", "a|cd");
    check("ab|cd efg", "D", "a|b");
  }

  @Test void deleteLinesAndWords() {
    check("one\nt|wo\nthree", "dd", "one\n|three");
    // When dd removes the last line, the caret moves up onto the line before it. "d0" and "2d0"
    // give the same result, and "d^" removes only the blanks between the caret and the first
    // non-blank.
    check("one\nt|wo", "dd", "on|e");
    check("a\nb\n|c\n", "dd", "a\nb\n|");
    check("|one\ntwo\nthree", "2dd", "|three");
    check("|one two three", "dw", "|two three");
    check("|one two three", "d2w", "|three");
    check("|one two three", "2dw", "|three");
    check("one |two", "d$", "one| ");
    check("one t|wo", "d0", "|wo");
    check("ab|cd", "2d0", "|cd");
    check("|..a", "de", "|a");
    check("  x\n|a b", "de", "  x\n| b");
    check(" | ab", "d^", " |ab");
  }

  @Test void deleteWordBackAtEndOfText() {
    // When the caret is at the very end of the text, db removes "two" and leaves the caret on the
    // space before it. On an empty last line it changes nothing.
    check("one two|", "db", "one| ");
    check("one\n|", "db", "one\n|");
  }

  @Test void changeWithMotions() {
    check("|one two", "cwxy" + ESC, "x|y two");
    check("a\n|one two\nb", "ccxy" + ESC, "a\nx|y\nb");
    check("on|e two", "Cxy" + ESC, "onx|y");
    check("a\n|one two\nb", "Sxy" + ESC, "a\nx|y\nb");
    check("|abcd", "2sxy" + ESC, "x|ycd");
    check("|one two three", "2cwx" + ESC, "|x three");
  }

  @Test void textObjects() {
    // The inner objects (i) keep the spaces or delimiters around the text and the "a" objects take
    // them too, so "da[" removes the brackets along with their contents.
    check("one t|wo three", "diw", "one | three");
    check("one t|wo three", "daw", "one |three");
    check("f(a, |b)", "di(", "f(|)");
    check("f(a, |b)", "ci(x" + ESC, "f(|x)");
    check("s = \"ab|c\";", "di\"", "s = \"|\";");
    check("a[1, |2]", "da[", "|a");
  }

  @Test void yankAndPut() {
    // p puts after the caret and P before it. A yanked line goes in as a whole line. After p the
    // caret is at the start of the put line, and after P it is at the end of the first put line.
    check("|one\ntwo", "yyp", "one\n|one\ntwo");
    check("one\n|two", "yyP", "one\ntwo|\ntwo");
    check("|one two", "ywP", "|one one two");
    check("|ab", "ylp", "a|ab");
    check("|one\ntwo", "yy2p", "one\n|one\none\ntwo");
    check("ab|cd", "y0P", "ab|abcd");
    check("|a\nb\nc", "Gyyggp", "a\n|c\nb\nc");
    check("a\n|b", "yyk2P", "b|\nb\na\nb");
  }

  @Test void namedRegisters() {
    check("|one\ntwo", "\"ayyj\"byy\"ap", "one\ntwo\n|one");
    // A register named in upper case is appended to, so "\"aP" puts both lines. dd into a register
    // fills it as yy does.
    check("|one\ntwo", "\"ayyj\"Ayy\"aP", "one\none|\ntwo\ntwo");
    check("|one\ntwo", "\"add\"ap", "two\n|one");
  }

  @Test void visualOperators() {
    // In visual mode the character under the caret is part of the selection, so "vll" covers abc.
    // > adds one tab to each selected line and < removes one.
    check("|abcdef", "vlld", "|def");
    check("|abcdef", "vlly$p", "abcdefab|c");
    check("|abcdef", "vlcx" + ESC, "|xcdef");
    check("|abcdef", "vll~", "ABC|def");
    check("|abcdef", "vllU", "ABC|def");
    check("|ABCdef", "vllu", "abc|def");
    check("a\n|b\nc", "Vjd", "|a");
    check("|a\nb\nc", "Vj>", "\t|a\n\tb\nc");
    check("\ta\n\t|b", "Vk<", "|a\nb");
    check("a\n\n|b", "Vkd", "|a");
  }

  @Test void repeatLast() {
    check("|one two three", "dw.", "|three");
    check("|ab\ncd", "Ax" + ESC + "j.", "abx\ncd|x");
    // A count typed before "." replaces the old count: x removes a, then "2." removes b and c.
    check("|abcd", "x2.", "|d");
  }

  @Test void joinLines() {
    check("|one\ntwo\nthree", "J", "one| two\nthree");
    // Joined lines are separated by one space and lose their leading blanks, and the caret lands
    // at the join. A count larger than the number of lines left joins the lines that exist, and on
    // the last line J does nothing.
    check("|one\n  two\nthree", "3J", "one| two three");
    check("|ab\ncd", "vlJ", "ab| cd");
    check("|a\nb", "5J", "a| b");
    check("a\n|b", "J", "a\n|b");
  }

  @Test void shifts() {
    check("|a\nb", ">>", "\t|a\nb");
    check("\t|a\nb", "<<", "|a\nb");
    check("|a\nb\nc", ">j", "\t|a\n\tb\nc");
    check("|a\nb\nc", "2>>", "\t|a\n\tb\nc");
    check("a\n|", "<<", "a\n|");
  }

  @Test void caseChanges() {
    check("|abcd", "~", "A|bcd");
    check("|abcd", "3~", "ABC|d");
    check("one T|wo", "guu", "|one two");
    check("one t|wo", "gUU", "|ONE TWO");
    check("|one two", "gUw", "|ONE two");
    check("|ONE two", "guw", "|one two");
    check("|one two", "g~e", "|ONE two");
  }

  @Test void matchBrace() {
    check("|f(a(b)c)", "%", "f(a(b)c|)");
    check("f(a(b)c|)", "%", "f|(a(b)c)");
    check("{ [ |x ] }", "%", "{ |[ x ] }");
    // When % is used as a motion it covers everything from the caret through the matching brace,
    // both braces included.
    check("|f(a(b)c) d", "d%", "| d");
    check("x |(a) y", "y%P", "x |(a)(a) y");
    check("|{\na\n}", ">%", "\t|{\n\ta\n\t}");
  }
}
