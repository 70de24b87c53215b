package com.tallario.entertainment.utils.hxvideo.util;

/**
 * The app's AsyncTask: the callers use exactly android.os.AsyncTask's API (execute,
 * getStatus, Status, doInBackground, onPostExecute, publishProgress ...), so this is that
 * class under the app's name.
 */
public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}
