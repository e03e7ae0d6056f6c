/*
 * Installs itself as the process-wide default uncaught-exception handler when the first
 * getInstance call builds the singleton, and keeps the handler that was set before. On a crash it
 * formats the throwable's stack trace on a background thread and posts it as a POST request to the
 * crash command through RequestManager. It then waits one second and passes the crash on to the
 * earlier handler. The singleton and the Context it captures are shared by every call.
 */
package com.dorrevik.util;

import android.content.Context;
import android.net.Uri;
import android.os.Process;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrevik.config.ApiCommand;
import com.dorrevik.data.UrlBuilder;
import com.dorrevik.data.net.DataRequest;
import com.dorrevik.data.net.RequestManager;
import com.dorrevik.data.to.BaseTO;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created once, under the class lock in getInstance.
     */
    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * One worker thread, so crash reports are sent one at a time in the order they were queued.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    Context context ;

    private CrashHandler(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; after that the context
     * argument is ignored and the first caller's context is kept.
     */
    public static synchronized CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
        // Only queues the report, since the network work runs on the executor thread; the sleep
        // below gives that thread time before the crash is handed on.
        reportCrash(e);
        try {
            // give the report a moment to be sent before handing over
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } finally {
            // In finally so the earlier handler still gets the crash when the sleep is
            // interrupted.
            defaultHandler.uncaughtException(thread, e);
        }
    }

    private void reportCrash(final Throwable e) {
        // A null throwable queues nothing.
        if (e != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    sendCrashReport(context, getStackTrace(e));
                }
            });
        }
    }

    private static String getStackTrace(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // Writes the full trace, including its causes, into the in-memory writer.
        e.printStackTrace(printWriter);
        printWriter.close();
        return writer.toString();
    }

    private void sendCrashReport(Context context, String errorInfo) {
        // The whole trace text goes to UrlBuilder together with the crash command.
        Uri uri = UrlBuilder.build(ApiCommand.CC_CRASH, errorInfo);
        // The success listener does nothing, so the server's reply is not used.
        RequestManager.add(context, new DataRequest<>(Request.Method.POST, uri.toString(), new Response.Listener<BaseTO>() {
            @Override
            public void onResponse(BaseTO response) {
            }
        }, null, null, BaseTO.class));
    }

    private static void killProcess() {
        Process.killProcess(Process.myPid());
        System.exit(1);
    }
}
