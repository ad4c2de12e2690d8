/*
 * Two severity constants, WARNING and ERROR, with no other fields or behavior.
 */
package app.metadata;

public enum Severity {
    WARNING,
    ERROR
}
