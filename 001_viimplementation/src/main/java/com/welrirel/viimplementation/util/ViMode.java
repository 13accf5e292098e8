/*
 * Five fixed editor modes, each carrying a readable description. Because no further instances can
 * be made outside this class, modes can be compared by identity with ==.
 */
package com.welrirel.viimplementation.util;

public class ViMode {

  private String _description;

  public final static ViMode VISUAL_MODE = new ViMode("Visual mode");

  public final static ViMode VISUAL_LINE_MODE = new ViMode("Visual Line mode");

  public final static ViMode INSERT_MODE = new ViMode("Insert mode");
  public final static ViMode COMMAND_MODE = new ViMode("Command mode");
  public final static ViMode REPLACE_MODE = new ViMode("Replace mode");

  //private constructor handles that only the statics above are used
  private ViMode(String description) {
    _description = description;
  }

  public String getDescription() {
    return _description;
  }
}
