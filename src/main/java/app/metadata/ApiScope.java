/*
 * Six scope constants, of which only GROUP_ID carries the Deprecated annotation.
 */
package app.metadata;

public enum ApiScope {
    LIBRARY,
    LIBRARY_GROUP,
    LIBRARY_GROUP_PREFIX,
    @Deprecated GROUP_ID,
    TESTS,
    SUBCLASSES
}
