/*
 * Stand-in for Play's in-app review service (the Play Store app of a phone, a host that Robolectric
 * lacks): a Robolectric shadow of ReviewManagerFactory whose create() hands out the review library's
 * own FakeReviewManager, so that the review request succeeds and a launched review flow completes.
 * The start and the tests use it through src/test/resources/robolectric.properties.
 */
package review;

import android.content.Context;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ReviewManagerFactory.class)
public class ShadowReviewManagerFactory {
    @Implementation
    public static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}
