package playcore.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

/**
 * Requests review information and launches the review flow.
 */
public interface ReviewFlowManager {

    /**
     * Requests the information needed to start the review flow.
     */
    public Task requestReview();

    /**
     * Launches the review flow from the given activity.
     */
    public Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
