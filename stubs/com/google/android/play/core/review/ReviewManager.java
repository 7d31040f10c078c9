// Stand-in for Play In-App Review (com.google.android.play:review). There is no Play Store here:
// a review request completes successfully and launching the flow completes without showing any UI.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
