/*
 * Covers searches and their repeats, operators that take a search as their motion, ex commands
 * with ranges, substitution with groups and confirmation, macros, ":set" options, key mappings
 * read from a preferences file, and the licence check. Cases that change the shared
 * ViPreferenceService put its values back in finally blocks.
 */
package com.welrirel.viimplementation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welrirel.viimplementation.license.CheckLicenseFile;
import com.welrirel.viimplementation.preferences.ViPreferenceService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SearchExTest extends EngineTest {
  /**
   * Three lines that each end in " x", with the caret at the start.
   */
  static final String T = "|ab x\ncd x\nef x";

  @Test void searchAndRepeat() {
    check(T, "/x\n", "ab |x\ncd x\nef x");
    check(T, "/x\nn", "ab x\ncd |x\nef x");
    check(T, "/x\nnN", "ab |x\ncd x\nef x");
    check(T, "?x\n", "ab x\ncd x\nef |x");
    // * searches forward for the word under the caret and # searches backward.
    check("|foo bar foo", "*", "foo bar |foo");
    check("foo bar |foo", "#", "|foo bar foo");
  }

  @Test void operatorsToSearchMatch() {
    // An operator with a search motion acts up to the match but not on it.
    check("|one two three", "d/th\n", "|three");
    check("|one two three", "c/tw\nX" + ESC, "|Xtwo three");
    check("|one two three", "y/tw\nP", "|one one two three");
  }

  @Test void gotoLines() {
    check("|a\nb\nc", ":2\n", "a\n|b\nc");
    check("|a\nb\nc", ":$\n", "a\nb\n|c");
  }

  @Test void exLineCommandsWithRanges() {
    check("|a\nb\nc\nd", ":2,3d\n", "a\n|d");
    check("|a\nb\nc\nd", ":2,3c\nx" + ESC, "a\n|x\nd");
    check("a\n|b\nc\nd", ":.,$d\n", "|a");
    check("|a\nb\nc", ":%d\n", "|");
    check("|a\nb\nc", ":1,2y\nGp", "a\nb\nc\n|a\nb");
    check("|a\nb\nc", ":1,1t3\n", "a\nb\nc\n|a");
    check("|a\nb\nc", ":2,2co0\n", "a\n|b\nb\nc");
    // A range ending in a lone quote mark leaves the text unchanged.
    check("|a\nb", ":1,'\n", "|a\nb");
  }

  @Test void substitute() {
    check("|a a\na a", ":s/a/b/\n", "|b a\na a");
    check("|a a\na a", ":s/a/b/g\n", "|b b\na a");
    check("|a a\na a", ":%s/a/b/g\n", "|b b\nb b");
    // The g flag replaces every match on the line, i ignores case, and % covers all lines. ":s"
    // with nothing after it repeats the last substitution on the current line.
    check("|A a", ":s/a/b/gi\n", "|b b");
    check("|a a\na a", ":s/a/b/\nj:s\n", "b a\n|b a");
    check("|hello hello world", ":s/hello/bye/g\n", "|bye bye world");
    // Groups written \( \) are referred to as \1 and \2 in the replacement, and the closing slash
    // may be left out.
    check("|key=val", ":s/\\(k.y\\)=\\(v.l\\)/\\2=\\1/\n", "|val=key");
    check("|hello hello", ":s/\\(h\\)ello/\\1i/g\n", "|hi hi");
    check("|ab", ":s/\\(a\\)\\(b\\)/xx\\1y\\2/\n", "|xxayb");
    check("|ab", ":s/a/x\n", "|xb");
    check("|a,b", ":s/a,b/x/\n", "|x");
  }

  @Test void substituteWithConfirm() {
    // With the c flag each match waits for a key: y replaces it, n skips it, a replaces the rest,
    // and q stops, after which any further y is treated as an ordinary key. "yny" replaces the
    // first and third a and leaves the caret on the fourth, which was not answered.
    check("|a a a a", ":s/a/b/gc\nyny", "b a b |a");
    check("|a a a a", ":s/a/b/gc\nna", "a |b b b");
    check("|a a a a", ":s/a/b/gc\nyqy", "b |a a a");
    check("|a x a x a", "/x\n0:s/a/b/gc\nn", "a x |a x a");
  }

  @Test void macros() {
    // q records keys into a register until the next q. "@a" plays them back, "@@" repeats the last
    // macro, and a count before @ plays it that many times.
    check("|a\nb\nc", "qaA!" + ESC + "jq@a", "a!\nb!\n|c");
    check("|a\nb\nc", "qaA!" + ESC + "jq@a@@", "a!\nb!\nc|!");
    check("|a\nb\nc\nd", "qbxjq2@b", "\n\n\n|d");
  }

  @Test void setOptions() {
    ViPreferenceService prefs = ViPreferenceService.getInstance();
    try {
      check("|a", ":set noic\n", "|a");
      assertFalse(prefs.getBoolean("ignorecase"));
      type(":set ic\n");
      assertTrue(prefs.getBoolean("ignorecase"));
      type(":set sw=8\n:set et\n");
      // With sw=8 and et a shift puts in eight spaces, and so does a tab typed in insert mode; ESC
      // then moves the caret back one.
      check("|a", ">>", "        |a");
      check("|a", "i\t" + ESC, "       | a");
      type(":set undolevels=5\n");
      assertEquals(5, prefs.getInt("undolevels"));
    } finally {
      // The service is shared, so the finally block puts the values back.
      prefs.set("sw", "4");
      prefs.set("noet", null);
      prefs.set("undolevels", "1000");
    }
  }

  @Test void mappingsFromPreferencesFile(@TempDir Path dir) throws Exception {
    // This writes a preferences file that maps Q to dd. Of the two locations passed, the first
    // does not exist and the second holds the file. The mapping also works inside a recorded
    // macro.
    Files.writeString(dir.resolve("viPlugin_rc.xml"),
        "<viPlugin><map lhs=\"Q\" rhs=\"dd\">x</map></viPlugin>");
    ViPreferenceService.getInstance().getPreferences()
        .checkPreferencesLocations(new String[] {dir.resolve("none").toString(), dir.toString()});
    check("|a\nb", "Q", "|b");
    check("|a\nb\nc\nd", "qaQq@a", "|c\nd");
  }

  @Test void licence(@TempDir Path dir) throws Exception {
    String[] locations = {dir.resolve("install").toString(), dir.toString()};
    // With no licence file in either location the answer is false. Once the file exists, an
    // exception names its full path.
    assertFalse(CheckLicenseFile.checkLicenseLocations(locations));
    Files.writeString(dir.resolve(CheckLicenseFile.LICENSE_FILE_NAME), "any");
    Exception e = assertThrows(Exception.class, () -> CheckLicenseFile.checkLicenseLocations(locations));
    assertTrue(e.getMessage().contains(dir + File.separator + CheckLicenseFile.LICENSE_FILE_NAME));
  }
}
