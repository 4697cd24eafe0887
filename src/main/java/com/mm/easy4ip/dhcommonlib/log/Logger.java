/*
 * Static logging entry points by level (e, d, f, w and i), plus setters for the log file and the
 * log level.
 */
package com.mm.easy4ip.dhcommonlib.log;

// Logging is disabled: every method here does nothing.
public class Logger {
    /**
     * These match the int parameters of setLogFile and setLogLevel; no method body here reads
     * them.
     */
    public static final int LogFileModeNewFile = 0;
    public static final int LogFileModeRollFile = 1;

    public static final int logLevelFatal = 0;
    public static final int logLevelErr = 1;
    public static final int logLevelWarning = 2;
    public static final int logLevelInfo = 3;
    public static final int logLevelDebug = 4;
    public static final int logLevelAll = 5;

    /**
     * Arguments are still evaluated, so a message built by concatenation costs its work before
     * this empty method runs.
     */
    public static void e(String logTag, String logStringValue) {}
    public static void d(String logTag, String logStringValue) {}
    public static void f(String logTag, String logStringValue) {}
    public static void w(String logTag, String logStringValue) {}
    public static void i(String logTag, String logStringValue) {}
    public static void setLogFile(String logName, int maxFileSize, int copyMode) {}
    public static void setLogLevel(int logLevel, String name) {}
}
