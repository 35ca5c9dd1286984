// Stand-in for Play Core's ReviewInfo (the in-app review service is not rebuilt).
package com.google.android.play.core.review;

public class ReviewInfo {
}
