/*
 * Wraps android.util.Log in static helpers that either use a fixed default tag or take the
 * caller's tag. Nearly every method is gated on the IsDebug constant, so turning that one flag on
 * or off controls logging across the app. The printStackTrace overloads all forward to
 * logException, which also runs only when IsDebug is true.
 */
package com.tallario.entertainment.camera.log;

import android.content.ActivityNotFoundException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpException;
import org.apache.http.client.ClientProtocolException;

public class Logger {
	private static final String TAG = "[VCameraDemo]";
	/**
	 * Compile-time constant set to false, so every guarded method below skips its Log call;
	 * setting it to true turns all of them on at once.
	 */
	public static final boolean IsDebug = false;

    /**
     * The exception-specific overloads below behave the same way: Java picks the most specific
     * match at compile time, all of them forward to logException, and the Throwable version
     * catches any other type.
     */
    public static void printStackTrace(String TAG, Exception ex) {
        logException(TAG, ex);
    }


    public static void printStackTrace(String TAG, IOException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, ClientProtocolException ex) {
        logException(TAG, ex);
    }


    public static void printStackTrace(String TAG, MalformedURLException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, IllegalArgumentException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, HttpException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, ActivityNotFoundException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, IndexOutOfBoundsException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, FileNotFoundException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, SQLiteFullException ex) {
        logException(TAG, ex);
    }

    public static void printStackTrace(String TAG, SQLiteException ex) {
        logException(TAG, ex);
    }
    public static void printStackTrace(String TAG, Throwable ex) {
        logException(TAG, ex);
    }

    /**
     * Shared path for every printStackTrace overload; it does its work only when IsDebug is true.
     */
    private static void logException(String TAG, Throwable ex) {
    	
    	if (IsDebug) {
			Log.getStackTraceString(ex);
		}
	}

	/**
	 * The one method with no IsDebug check, so it writes a debug entry under the fixed TAG in
	 * every build.
	 */
	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * The tag-taking variants log under the caller's tag instead of the fixed TAG, but are still
	 * gated on IsDebug.
	 */
	public static void d(String tag, String msg, Throwable tr) {
		if (IsDebug)
			Log.d(tag, msg, tr);
	}

	public static void d(String tag, String msg) {
		if (IsDebug)
			Log.d(tag, msg);
	}

	public static void e(String msg) {
		if (IsDebug)
			Log.e(TAG, msg);
	}

	/**
	 * Logs the throwable under the fixed TAG with the fixed message "error".
	 */
	public static void e(Throwable tr) {
		if (IsDebug)
			Log.e(TAG, "error", tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (IsDebug)
			Log.e(tag, msg, tr);
	}

	public static void i(String msg) {
		if (IsDebug)
			Log.i(TAG, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (IsDebug)
			Log.i(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		if (IsDebug)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (IsDebug)
			Log.e(tag, msg);
	}

	public static void e(String msg, Throwable tr) {
		if (IsDebug)
			Log.e(TAG, msg, tr);
	}
}
