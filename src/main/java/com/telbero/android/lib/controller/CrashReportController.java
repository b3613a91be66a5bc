/*
 * Handles uncaught exceptions. It posts the full stack trace as text to reportUrl and waits at
 * most five seconds for that post. It then passes the exception to whichever default handler
 * existed when the instance was created.
 */
package com.telbero.android.lib.controller;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Posts an uncaught exception's stack trace to the report URL, then hands it to the handler before.
 */
public class CrashReportController implements Thread.UncaughtExceptionHandler {
    private static CrashReportController instance;

    /**
     * Read once, when the instance is built; a default handler installed later is not chained.
     */
    private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    private String reportUrl;

    public static synchronized CrashReportController getInstance(Context context) {
        if (instance == null) {
            instance = new CrashReportController();
        }
        return instance;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        try {
            // join(5000) bounds the delay before the previous handler runs; the post may still be
            // in flight afterwards.
            ErrorController.post(reportUrl, trace.toString()).join(5000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and goes straight on to the previous handler.
            Thread.currentThread().interrupt();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
