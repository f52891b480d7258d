package com.taptap.sdk.review;

import android.util.Log;

/** Stand-in for the TapTap SDK review module (com.taptap.sdk:tap-review). Opening the review page does nothing here. */
public final class TapTapReview {
    private TapTapReview() {
    }

    public static void openReview() {
        Log.i("TapTapReview", "openReview");
    }
}
