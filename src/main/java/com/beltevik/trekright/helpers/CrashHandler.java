/*
 * Handles uncaught exceptions by writing a report of the stack trace followed by a description of
 * the open tabs to a crash log file. It then hands the exception to defaultHandler when that field
 * has been set.
 */
package com.beltevik.trekright.helpers;

import android.content.Context;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Class<?> targetClass;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context, Class<?> targetClass) {
        this.context = context;
        this.targetClass = targetClass;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Taken before deleteState runs, and printed after the stack trace in the report.
        String tabs = TabStateStore.describeTabs(context);
        TabStateStore.deleteState();

        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        throwable.printStackTrace(printWriter);
        printWriter.println(tabs);
        // The report goes to a crash_<date>.txt log file.
        try (FileWriter writer = new FileWriter(AppStorage.getLogFilePath("crash"))) {
            writer.write(result.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
