// Stand-in for Play Core's ReviewManagerFactory (in-app review is not rebuilt): the manager it
// makes has no Play Store to ask, so a review request fails and no review flow is shown.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import playcore.review.ReviewFlowManager;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewFlowManager create(Context context) {
        return new ReviewFlowManager() {
            @Override
            public Task requestReview() {
                return Tasks.forException(new IllegalStateException("No Play Store (review stand-in)"));
            }

            @Override
            public Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return Tasks.forResult(null);
            }
        };
    }
}
