package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks). Tasks here
 * are already complete when made (see Tasks).
 */
public abstract class Task<T> {
    public abstract boolean isSuccessful();

    public abstract T getResult();

    public abstract <X extends Throwable> T getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    public abstract Task<T> addOnCompleteListener(OnCompleteListener<T> listener);

    public abstract Task<T> addOnFailureListener(OnFailureListener listener);

    /** Tasks here are never cancelled, so the listener is never called. */
    public Task<T> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }
}
