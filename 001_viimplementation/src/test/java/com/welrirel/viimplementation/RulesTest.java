/*
 * Checks finer rules: how Parser splits keys into register, count, operation and modifier, how ex
 * ranges are resolved, search wrapping and history, smartcase, when a TextBuffer counts as whole
 * lines, counts that repeated inserts keep, and clamping at line and text ends. Some cases call
 * the classes directly instead of typing keys.
 */
package com.welrirel.viimplementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrirel.viimplementation.parser.ParsedCommand;
import com.welrirel.viimplementation.parser.Parser;
import com.welrirel.viimplementation.preferences.ViPreferenceService;
import com.welrirel.viimplementation.registers.TextBuffer;
import com.welrirel.viimplementation.util.ViKeyEvent;

import org.junit.jupiter.api.Test;

class RulesTest extends EngineTest {

  @Test void parserSplitsCountRegisterOperationAndModifier() {
    ParsedCommand pc = Parser.parse("\"a2d3w");
    assertEquals("<a>", pc.getRegister());
    // The register count 2 and the motion count 3 multiply to 6.
    assertEquals(6, pc.getCounter());
    assertEquals("dw", pc.getOperation());
    assertEquals("w", pc.getModifier());
    assertTrue(pc.isDeleteCommand());
    assertEquals("d", Parser.parse("d0").getOperation());
    assertEquals("0", Parser.parse("d0").getModifier());
    assertEquals("f3", Parser.parse("f3").getOperation());
    // A key pair the parser does not accept, such as "dq", gives null.
    assertNull(Parser.parse("dq"));
  }

  @Test void parserTakesRangesOffExCommands() {
    ParsedCommand pc = Parser.parse(":1,$d\n");
    assertEquals("1,$", pc.getRange());
    assertEquals(":d\n", pc.getOperation());
    assertEquals("%", Parser.parse(":%s/a/b/\n").getRange());
    // A range with nothing after it, such as ":1,5", keeps no range.
    assertNull(Parser.parse(":1,5\n").getRange());
  }

  @Test void rangesAreRelativeClampedAndOrdered() {
    // The cases here use addresses relative to the current line and $ for the last line. A
    // reversed range such as "3,1" is swapped, and "$+5", which is past the end, is clamped to the
    // last line.
    check("a\n|b\nc\nd", ":.,.+1d\n", "a\n|d");
    check("a\nb\nc\n|d\ne", ":.-1,.d\n", "a\nb\n|e");
    // replace builds the expected text with the caret after b rather than before c.
    check("a\nb\nc", ":$-1,$y\nggP", "b\n|c\na\nb\nc".replace("b\n|c", "b|\nc"));
    check("|a\nb\nc\nd", ":3,1d\n", "|d");
    check("|a\nb", ":1,$+5d\n", "|");
  }

  @Test void searchWrapsAroundTheDocument() {
    check("x a |x", "/x\n", "|x a x");
    check("|x a x", "?x\n", "x a |x");
    check("|ab", "?$\n", "ab|");
    given("a |x b x");
    type("/x\nn");
    expect("a |x b x");
    type("N");
    expect("a x b |x");
  }

  @Test void searchHistoryRecallsTheLastPattern() {
    given("|a x y x");
    type("/x\n/y\n0/");
    // Key code 38 is the up arrow as TheVerifyKeyListener maps it; at the "/" prompt it brings
    // back the last pattern, "y".
    layer.verifyKeyEvent(new ViKeyEvent('\0', 38, 0));
    type("\n");
    expect("a x |y x");
  }

  @Test void ignorecaseWithSmartcase() {
    // A pattern with a capital letter matches case exactly, and an all-lowercase pattern matches
    // any case. With noic set, lowercase matches exactly.
    check("|ab AB Ab", "/Ab\n", "ab AB |Ab");
    check("|ab AB Ab", "/ab\n", "ab |AB Ab");
    // The preference service is a shared singleton, so the finally block restores ic for the other
    // tests.
    ViPreferenceService.getInstance().set("noic", null);
    try {
      check("|ab AB ab", "/ab\n", "ab AB |ab");
    } finally {
      ViPreferenceService.getInstance().set("ic", null);
    }
  }

  @Test void textBufferFullLines() {
    // A buffer counts as whole lines when it ends with a newline or is the last line of the source
    // text. Appending "\n" afterwards does not change the flag.
    assertTrue(new TextBuffer("a\n", "a\nb").getFullLines());
    assertTrue(new TextBuffer("b", "a\nb").getFullLines());
    assertFalse(new TextBuffer("a", "a\nb").getFullLines());
    TextBuffer buffer = new TextBuffer("a", "a\nb");
    buffer.append("\n");
    assertFalse(buffer.getFullLines());
  }

  @Test void repeatedInsertCommandsKeepTheirCount() {
    // "." repeats "2o" with its count of 2, and it repeats R over the same number of characters.
    check("|a", "2ox" + ESC + "j.", "a\nx\nx\nx\n|x");
    check("|ab", "Rx" + ESC + "l.", "x|x");
    check("|abc\ncd\nef", "Rxyz" + ESC + "j0.", "xyz\nxyz|\nef");
  }

  @Test void deleteAndChangeStopAtLineEnds() {
    // Counts stop at line and text ends. "5x" removes only b and c, and "5dd" on three lines
    // deletes all of them.
    check("a|bc\nd", "5x", "|a\nd");
    check("|a\nb\nc", "5dd", "|");
    check("a\n|b c\nd", "2ccx" + ESC, "a\n|x");
    check("a\n|b", "Sx" + ESC, "a\n|x");
  }

  @Test void visualLineYankAndLinewisePut() {
    check("|a\nb\nc", "Vjyjjp", "a\nb\nc\n|a\nb");
    // The "*" register goes to the editor clipboard, so yy on line a leaves "a\n" there and the
    // text does not change.
    check("|a\nb", "\"*yy", "|a\nb");
    assertEquals("a\n", clipboard);
  }
}
