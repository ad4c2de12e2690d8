/*
 * Three retention levels, SOURCE, BINARY and RUNTIME, held as plain enum constants.
 */
package app.retention;

public enum Retention {
    SOURCE,
    BINARY,
    RUNTIME
}
