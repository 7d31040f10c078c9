// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks):
// a small working Task. A task is completed once, by its TaskCompletionSource; listeners added
// before completion run when it completes, listeners added after run at once.
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {

    private boolean complete;
    private boolean successful;
    private TResult result;
    private Exception exception;
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();

    Task() {
    }

    public boolean isSuccessful() {
        return complete && exception == null && successful;
    }

    public TResult getResult() {
        if (!complete)
            throw new IllegalStateException("Task is not yet complete");
        if (exception != null)
            throw new RuntimeExecutionException(exception);
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (complete)
            listener.onComplete(this);
        else
            listeners.add(listener);
        return this;
    }

    /** The activity scopes the listener in Play services; here it runs like the plain one. */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(listener);
    }

    boolean complete(TResult result, Exception exception) {
        if (complete)
            return false;
        this.complete = true;
        this.successful = exception == null;
        this.result = result;
        this.exception = exception;
        List<OnCompleteListener<TResult>> pending = new ArrayList<>(listeners);
        listeners.clear();
        for (OnCompleteListener<TResult> l : pending)
            l.onComplete(this);
        return true;
    }
}
