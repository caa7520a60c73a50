/*
 * One listener type serving several callback interfaces, with the kind field choosing behaviour.
 * PurchaseManager uses kind 0 for purchase acknowledgment and BillingSetupListener uses kind 1 for
 * review-flow completion; both results are ignored. For transition notifications, kinds 4 to 7 map
 * to start, end, cancel and pause, and any other kind maps to resume.
 */
package app.equalizer;

import acknowledge.AcknowledgeListener;
import billing.BillingResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import transition.Transition;
import transition.TransitionListener;
import transition.TransitionNotification;

public final class ResultDispatcher implements OnCompleteListener, TransitionNotification, AcknowledgeListener {
    /**
     * Read only by notifyListener. The other callbacks ignore it.
     */
    public final int kind;

    public ResultDispatcher(final int kind) {
        this.kind = kind;
    }

    @Override
    public void onComplete(final Task task) {
    }

    @Override
    public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
    }

    @Override
    public void notifyListener(TransitionListener listener, final Transition transition) {
        switch (this.kind) {
            case 4:
                listener.onTransitionStart(transition);
                return;
            case 5:
                listener.onTransitionEnd(transition);
                return;
            case 6:
                listener.onTransitionCancel(transition);
                return;
            case 7:
                listener.onTransitionPause();
                return;
            default:
                // Any kind outside 4 to 7, including 0 and 1, is treated as a resume notification.
                listener.onTransitionResume();
                return;
        }
    }
}
