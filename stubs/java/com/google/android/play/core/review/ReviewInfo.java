package com.google.android.play.core.review;

/** Stand-in for Play In-App Review (com.google.android.play:review). */
public class ReviewInfo {
}
