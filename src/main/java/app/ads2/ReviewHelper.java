/*
 * Starts a Play review-info request when constructed and, on requestReview, waits on that same
 * task, then launches the review flow with its result. Because the task is created once, repeated
 * calls reuse the same ReviewInfo, and a listener added after the task has finished still runs. A
 * failed request shows nothing.
 */
package app.ads2;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class ReviewHelper {

    public Activity activity;
    public ReviewManager reviewManager;
    public Task<ReviewInfo> reviewTask;

    public ReviewHelper(Activity activity) {
        this.activity = activity;
        reviewManager = ReviewManagerFactory.create(activity);
        reviewTask = reviewManager.requestReviewFlow();
    }

    public void requestReview() {
        reviewTask.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    launchReview(activity, reviewInfo);
                }
            }
        });
    }

    public void launchReview(Activity activity, ReviewInfo reviewInfo) {
        // Exceptions from launching the flow are caught and dropped, and the flow's completion
        // listener does nothing.
        try {
            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Nothing to do once the review flow has finished
                }
            });
        }catch(Exception e){}

    }
}
