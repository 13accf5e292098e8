package com.welrirel.viimplementation.license;

import java.io.File;

/**
 * Licence check of the plug-in.
 *
 * NOTE: the maker's verification of a licence file is not part of this code. So no licence can
 * be accepted here: without a licence file the answer is false (trial version, with the reminder
 * dialog of ViLayer), and a licence file that is present is refused with an exception naming it.
 * No key or licence format is defined here.
 */
public class CheckLicenseFile {

  public static final String LICENSE_FILE_NAME = "viPluginLicense.txt";

  /**
   * Looks for the licence file in each of the given directories.
   *
   *@param locations directories to check
   *@return false when none of them holds a licence file
   *@throws Exception naming the first licence file found, as it cannot be verified
   */
  public static boolean checkLicenseLocations(String[] locations) throws Exception {
    for (int i = 0; i < locations.length; i++) {
      File file = new File(locations[i], LICENSE_FILE_NAME);
      if (file.exists()) {
        throw new Exception("The license file " + file.getPath() + " cannot be verified.");
      }
    }
    return false;
  }
}
