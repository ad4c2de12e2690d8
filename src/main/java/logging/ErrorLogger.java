/*
 * Sends every logging variant to android.util.Log. All the error variants end in logError, which
 * appends the throwable's text to the caller's message. logDebug logs at debug level without a
 * stack trace, and the path helpers only concatenate their arguments.
 */
package logging;

import android.util.Log;

/**
 * The app's one logger: each call writes the message and the error under the caller's tag.
 * The string helpers build paths and names by plain concatenation.
 */
public class ErrorLogger {

    public static void logError(Throwable e, StringBuilder message, String tag) {
        // Appending to the caller's builder changes it, so reusing the same builder repeats the
        // earlier text. Passing e to Log.e also records its stack trace.
        Log.e(tag, message.append(e).toString(), e);
    }

    public static void logException(Throwable e, StringBuilder message, String tag) {
        logError(e, message, tag);
    }

    public static void logErrorDetails(Throwable e, StringBuilder message, String tag) {
        logError(e, message, tag);
    }

    public static void reportException(Throwable e, StringBuilder message, String tag) {
        logError(e, message, tag);
    }

    public static void log(Throwable e, StringBuilder message, String tag) {
        logError(e, message, tag);
    }

    public static void logDebug(Throwable e, StringBuilder message, String tag) {
        // No throwable argument reaches Log.d, so only e's toString is written and no stack trace
        // is recorded.
        Log.d(tag, message.append(e).toString());
    }

    public static String buildPath(StringBuilder sb, String first, String second, String third) {
        // This also changes sb: if sb holds "/a" and the parts are "/b", "/" and "c", the result
        // is "/a/b/c".
        return sb.append(first).append(second).append(third).toString();
    }

    public static String buildString(StringBuilder sb, String second, String third) {
        return sb.append(second).append(third).toString();
    }

    public static String joinPath(String first, String second, String third) {
        return first + second + third;
    }

    public static String normalizePath(String path) {
        return path;
    }
}
