/*
 * Declares two fixed integer identifiers under ambilwarna names, available as compile-time
 * constants.
 */
package app.ambilwarna;

public abstract class AmbilWarnaExtraIds {
      public static final int ambilwarna_pref_widget = 2131492896;
      public static final int ambilwarna_dialog = 2131492895;
}
