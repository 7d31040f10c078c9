// Stand-in for Play In-App Review (com.google.android.play:review): the opaque token that
// ReviewManager.requestReviewFlow hands back and launchReviewFlow takes.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
