package com.google.android.gms.tasks;

/** Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
