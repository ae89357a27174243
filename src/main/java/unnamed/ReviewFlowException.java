/*
 * Exception whose message directs callers to requestReviewFlow() and whose getErrorCode always
 * returns -100.
 */
package unnamed;

public final class ReviewFlowException extends com.google.android.play.core.tasks.j {
    public ReviewFlowException() {
        super("Please use requestReviewFlow() to get the ReviewInfo.");
    }

    @Override // com.google.android.play.core.tasks.j
    public final int getErrorCode() {
        return -100;
    }
}
