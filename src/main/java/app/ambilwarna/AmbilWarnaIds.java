/*
 * Declares nine fixed integer identifiers, one per ambilwarna name, for code that refers to these
 * ambilwarna items by number.
 */
package app.ambilwarna;

/**
 * Being abstract and holding only static final primitives, it cannot be instantiated, and its
 * values are inlined into callers at compile time.
 */
public abstract class AmbilWarnaIds  {
      public static final int ambilwarna_viewContainer = 2131296344;
      public static final int ambilwarna_state = 2131296342;
      public static final int ambilwarna_viewSatBri = 2131296346;
      public static final int ambilwarna_viewHue = 2131296345;
      public static final int ambilwarna_target = 2131296343;
      public static final int ambilwarna_cursor = 2131296340;
      public static final int ambilwarna_warnaBaru = 2131296347;
      public static final int ambilwarna_warnaLama = 2131296348;
      public static final int ambilwarna_pref_widget_kotak = 2131296341;
}
