package com.welrirel.viimplementation.util;

/**
 * helpful methods related to text processing
 */
public class TextUtils {


  //  ************************************************************************
  //  Default line delimiter of platform?
  //  ************************************************************************

  //standard delimiter on this platform
  public static final String DELIMITER_ON_THIS_PLATFORM = System.getProperty("line.separator");

  //available default line delimiters
  public static final String DELIMITER_WINDOWS = "\r\n";
  public static final String DELIMITER_UNIX = "\n";
  public static final String DELIMITER_MAC = "\r";

  //used for correct text insertion
  final static String[] DELIMITER = {
    DELIMITER_WINDOWS,
    DELIMITER_UNIX,
    DELIMITER_MAC
  };


  //  ************************************************************************
  //  WORD separators
  //  ************************************************************************

  /**
   * Get the position of the previous space before startIndex
   */
  public static int getPreviousWhiteSpace(String text, int startIndex) {
    // Looks only for ' ', not tabs or line breaks, and strictly before startIndex. Returns -1 if
    // none is found.
    return text.lastIndexOf(" ", startIndex - 1);
  }

  public static int getNextWhiteSpace(String text, int startIndex) {
    // Looks strictly after startIndex, for ' ' only.
    return text.indexOf(" ", startIndex + 1);
  }

  /**
   * Returns startIndex itself if it is not whitespace. Returns -1 if only whitespace follows.
   */
  public static int getFirstVisibleCharacter(String text, int startIndex) {
    for (int i = startIndex; i < text.length(); i++) {
      if (!Character.isWhitespace(text.charAt(i))) {
        return i;
      }
    }
    return -1;
  }


  //  ************************************************************************
  //  Indent handling
  //  ************************************************************************

  public static String shiftText(String text, int counter, boolean left, int shiftWidth, boolean expandtab) {
    // Each of counter rounds shifts left by removing one leading tab or up to shiftWidth leading
    // whitespace characters. Shifting right prepends shiftWidth spaces or one tab. Left with
    // shiftWidth 4 turns "  x" into "x".
    String shiftedText = text;
    for (int i = 0; i < counter; i++) {
      if (left && shiftedText.length() > 0) { //example: no text in line
        if (shiftedText.charAt(0) == '\t') {
          shiftedText = shiftedText.substring(1);
        } else if (Character.isWhitespace(shiftedText.charAt(0))) {
          //delete x spaces in shiftedText if shiftedText starts with whitespaces
          int whiteSpaceLength = getFirstVisibleCharacter(shiftedText, 0);
          // Text made only of whitespace gives -1 and stays unchanged in that round.
          if (whiteSpaceLength != -1) {
            //ensure that not more characters than the white space length are deleted
            //and then remove whitespaces from text
            int deleteChars = Math.min(shiftWidth, whiteSpaceLength);
            shiftedText = shiftedText.substring(deleteChars);
          }
        }
      } else if (!left && expandtab) {
        shiftedText = createStringFromCharacter(' ', shiftWidth) + shiftedText;
      } else if (!left) {
        shiftedText = '\t' + shiftedText;
      }
    }
    return shiftedText;
  }

  /**
   * returns true if text ends with one of the known line delimiters
   */
  public static boolean endsWithDelimiter(String text) {
    for (int i = 0; i < DELIMITER.length; i++) {
      int idx = text.lastIndexOf(DELIMITER[i]);
      // The match must sit exactly at the end. "a\n" matches "\n" at index 1.
      if (idx != -1 && idx == text.length() - DELIMITER[i].length()) {
        return true;
      }
    }
    return false;
  }

  public static String createStringFromCharacter(char ch, int length) {
    StringBuffer str = new StringBuffer();
    for (int i = 0; i < length; i++) {
      str.append(ch);
    }
    return str.toString();
  }

  public static String multiplyString(String text, int counter) {
    StringBuffer str = new StringBuffer();
    for (int i = 0; i < counter; i++) {
      str.append(text);
    }
    return str.toString();
  }


  //  ************************************************************************
  //  Find/Replace
  //  ************************************************************************

  public static String replaceAll(String text, String find, String replace) {
    if (text == null || text.length() == 0) {
      return text;
    }

    String newText = text;
    int searchPos = 0;
    int idx = 0;

    while (true) {
      idx = newText.indexOf(find, searchPos);
      if (idx == -1) {
        //no more occurrences of the word to find
        break;
      }
      //newText = someText replaceText someText
      newText = newText.substring(0, idx) + replace + newText.substring(idx + find.length());
      // The search resumes after the inserted text, so a replacement containing find is not
      // searched again. Replacing "a" with "aa" in "a" gives "aa".
      searchPos = idx + replace.length();
    }

    return newText;
  }


  //  ************************************************************************
  //  Trim
  //  ************************************************************************

  public static String trimFront(String text) {
    // Null and "" are returned as they are.
    if (text == null || text.length() == 0) {
      return text;
    }

    String newText = text;
    while (newText.length() != 0 && Character.isWhitespace(newText.charAt(0))) {
      newText = newText.substring(1);
    }
    return newText;
  }
}
