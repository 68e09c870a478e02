/*
 * Runs a piece of work only after the Scoreloop terms of service are accepted: if already accepted
 * the observer is told at once; otherwise the Scoreloop terms query is shown and the answer is
 * passed on, a rejection also showing a notice. The static sShowing flag keeps a second call from
 * opening another query while one is pending; such a call does nothing.
 */
package br.com.lanriza.share.scoreloop;

import android.app.Activity;

import br.com.lanriza.MyAlertDialogBuilder;
import br.com.lanriza.R;
import br.com.lanriza.Strings;

import com.scoreloop.client.android.core.controller.TermsOfServiceController;
import com.scoreloop.client.android.core.controller.TermsOfServiceControllerObserver;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;

public final class ScoreloopUtil {
    private ScoreloopUtil() {
    }

    private static boolean sShowing = false;

    public static void checkScoreloopStatus(final Activity pActivity, final ScoreloopStatusObserver pObserver) {
        // A null activity or observer makes the call do nothing.
        if (pActivity != null && pObserver != null) {
            final boolean show;

            // Another query still pending means this call will not show one.
            if (sShowing) {
                show = false;
            } else {
                show = true;
            }

            sShowing = true;

            if (Session.getCurrentSession().getUsersTermsOfService().getStatus() == TermsOfService.Status.ACCEPTED) {
                pObserver.onAccepted();
                // Accepted status clears the flag right away, since no query was opened.
                sShowing = false;
            } else if (show) {
                TermsOfServiceControllerObserver observer = new TermsOfServiceControllerObserver() {
                    public void termsOfServiceControllerDidFinish(final TermsOfServiceController pController, final Boolean pAccepted) {
                        // Cleared before reacting so a later check can open a new query.
                        sShowing = false;

                        try {
                            if (pAccepted) {
                                pObserver.onAccepted();
                            } else {
                                new MyAlertDialogBuilder(pActivity)
                                        .setPositiveButton("OK", null)
                                        .setTitle("Scoreloop")
                                        .setMessage(Strings.SCORELOOP_REJECTED.getString())
                                        .setIcon(R.drawable.scoreloop)
                                        .create()
                                        .show();

                                pObserver.onRejected();
                            }
                        } catch (NullPointerException e) {
                            //do nothing
                        }
                    }
                };

                final TermsOfServiceController controller = new TermsOfServiceController(observer);

                controller.query(pActivity);
            }
        }
    }

    public interface ScoreloopStatusObserver {
        public void onAccepted();

        public void onRejected();
    }
}
