/*
 * Static wrappers around android.util.Log that all write under one tag. The debug and error
 * variants add the calling stack frame so each line shows where it came from. error(Exception)
 * prints a full trace with its cause chain, cutting frames shared with the enclosing trace as "...
 * N more". verbose logs nothing.
 */
package cn.lorvaria.minecraftassist.util;

import android.util.Log;

public class LogUtil {

    private static final String LOG_TAG = "LogUtils";
    private static final boolean LOGGER = true;
    private static final int logLevel = 3;

    public static void verbose(String info) {
    }

    public static void debug(String info) {
        // A new exception captures the current stack: element [0] is this method and [1] its
        // caller; %-50s pads info to 50 characters so the location column lines up.
        RuntimeException whereAmI = new RuntimeException();
        Log.d(LOG_TAG, String.format("%-50s", info) + "\t\t\t@" + whereAmI.getStackTrace()[1]);
    }

    public static void debug(String info, boolean b) {
        RuntimeException whereAmI = new RuntimeException();
        // Prints info unpadded, with the location on the next line after 50 spaces.
        Log.d(LOG_TAG, info + "\n" + String.format("%-50s", "") + "\t\t\t@" + whereAmI.getStackTrace()[1]);
    }

    public static void info(String info) {
        Log.i(LOG_TAG, info);
    }

    public static void warn(String info) {
        Log.w(LOG_TAG, info);
    }

    public static void error(String info) {
        RuntimeException whereAmI = new RuntimeException();
        Log.e(LOG_TAG, String.format("%-50s", info) + "\t\t\t@" + whereAmI.getStackTrace()[1]);
    }

    public static void error(String info, boolean b) {
        RuntimeException whereAmI = new RuntimeException();
        Log.e(LOG_TAG, info + "\n" + String.format("%-50s", "") + "\t\t\t@" + whereAmI.getStackTrace()[1]);
    }

    public static void error(Exception e) {
        Log.e(LOG_TAG, getStackTracePrintText(e));
    }

    public static void i(String startClass, String endClass) {
        Log.i(LOG_TAG, startClass + "-->" + endClass);
    }

    /**
     * Builds text in the layout of printStackTrace: the exception and its frames, then each cause
     * with its own frames.
     */
    public static String getStackTracePrintText(Exception e) {
        StringBuilder builder = new StringBuilder();
        builder.append(e.toString() + "\n");
        StackTraceElement[] trace = e.getStackTrace();
        for (StackTraceElement traceElement : trace) {
            builder.append("\t" + "at " + traceElement + "\n");
        }
        Throwable throwable = e.getCause();
        StackTraceElement[] lastTrace = trace;
        while (throwable != null) {
            builder.append("Caused by: ");
            builder.append(throwable + "\n");
            StackTraceElement[] currentTrace = throwable.getStackTrace();
            // The frames that match the tail of the enclosing trace are left out and counted in
            // the "... N more" line.
            int duplicates = countDuplicates(currentTrace, lastTrace);
            for (int i = 0; i < currentTrace.length - duplicates; i++) {
                builder.append("\t" + "at " + currentTrace[i] + "\n");
            }
            if (duplicates > 0) {
                builder.append("\t" + "... " + duplicates + " more" + "\n");
            }
            throwable = throwable.getCause();
            lastTrace = currentTrace;
        }
        return builder.toString();
    }

    private static int countDuplicates(StackTraceElement[] currentTrace, StackTraceElement[] lastTrace) {
        int count = 0, lastIndex = lastTrace.length - 1;
        // Compares both arrays from their last elements backward and stops at the first mismatch;
        // for example, if only the final 3 frames match, it returns 3.
        for (int i = currentTrace.length - 1; i >= 0 && lastIndex >= 0 && lastTrace[lastIndex].equals(currentTrace[i]); i--, lastIndex--) {
            count++;
        }
        return count;
    }
}
