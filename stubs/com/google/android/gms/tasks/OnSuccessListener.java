/*
 * Stand-in for Play services' OnSuccessListener (com.google.android.gms:play-services-tasks), which is
 * served only from Google's own Maven repository.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
