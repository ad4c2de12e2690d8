/*
 * Seven value-kind constants; the trailing comma after RESOURCE_ID is legal Java.
 */
package app.metadata;

public enum ValueKind {
    NONE,
    INFERRED,
    INT_ENUM,
    INT_FLAG,
    COLOR,
    GRAVITY,
    RESOURCE_ID,
}
