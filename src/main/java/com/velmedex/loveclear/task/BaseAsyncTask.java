/*
 * Base for tasks that report to a Callback, which gets the result on the main thread, or a
 * cancellation notice, when the task ends.
 */
package com.velmedex.loveclear.task;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {

    public interface Callback<Result> {
        void onCurrentSize(long len);

        void onCurrentPercent(float percent);

        void onPostExecute(Result result);

        void onTaskCancelled(final Result result);
    }

    public Callback<Result> mCallback;
    public Result result;

    public BaseAsyncTask(Callback<Result> callback) {
        mCallback = callback;
    }

    public void cancelTask() {
        if (getStatus() != Status.FINISHED) {
            // Passing true interrupts the worker thread; the call is skipped once the task has
            // finished.
            cancel(true);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (mCallback != null) {
            mCallback.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mCallback != null) {
            mCallback.onTaskCancelled(result);
        }
        // Clearing the callback after notifying it releases whatever the callback references.
        mCallback = null;
    }
}
