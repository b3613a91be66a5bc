/*
 * Sends log reports over HTTP. report posts "level tag: message" to reportUrl when the level is at
 * least the one set. post does the request on a new thread, so callers never wait on the network.
 * CrashReportController calls post directly and joins the thread it returns.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the library's errors from the log level set on to the report URL.
 */
public class ErrorController {
    private static ErrorController instance;

    private String reportUrl;
    /**
     * Log.ERROR is 6, so by default only ERROR and ASSERT (7) are posted, and WARN (5) is dropped.
     */
    private int logLevel = Log.ERROR;

    public static synchronized ErrorController getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorController();
        }
        return instance;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void report(int level, String tag, String message) {
        if (level >= logLevel) {
            // Example: report(Log.ERROR, "AppController", "x") posts the body "6 AppController:
            // x".
            post(reportUrl, level + " " + tag + ": " + message);
        }
    }

    /** Posts on a thread of its own, which it returns. */
    static Thread post(final String reportUrl, final String text) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // A null or malformed URL throws MalformedURLException, an IOException, so it
                    // is only logged.
                    HttpURLConnection connection = (HttpURLConnection) new URL(reportUrl).openConnection();
                    // With output enabled, HttpURLConnection sends a POST.
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(text.getBytes("UTF-8"));
                    out.close();
                    // Reading the response code completes the exchange; the response body is never
                    // read.
                    connection.getResponseCode();
                } catch (IOException e) {
                    Log.w("ErrorController", "report not sent", e);
                }
            }
        };
        thread.start();
        return thread;
    }
}
