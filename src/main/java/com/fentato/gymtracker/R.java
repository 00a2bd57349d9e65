package com.fentato.gymtracker;

public final class R {
  private R() {}

  public static final class color {
    public static int bg_cream = 2131034145;

    public static int bg_white = 2131034146;

    public static int ic_launcher_background = 2131034207;

    public static int primary_emerald = 2131034863;

    public static int pure_black = 2131034870;

    public static int surface_dark = 2131034877;

    public static int text_black = 2131034884;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_foreground = 2131165322;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;

    public static int ic_launcher_round = 2131558401;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131689500;

    private string() {}
  }

  public static final class style {
    public static int Theme_AthleticGymTracker = 2131755553;

    private style() {}
  }
}
