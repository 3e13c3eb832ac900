/*
 * Stand-in for the User Messaging Platform (com.google.android.ump), not the real library:
 * one consent state per process. An info update always succeeds; the consent form, when
 * not yet answered, counts as shown and answered, after which canRequestAds is true; reset
 * forgets the answer. Listeners are posted on the main Looper.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static final State STATE = new State();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return STATE;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, final ConsentForm.OnConsentFormDismissedListener listener) {
        synchronized (STATE) {
            // An unanswered form counts as shown and answered; an answered one is not shown again.
            STATE.answered = true;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    private static final class State implements ConsentInformation {
        boolean answered;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             final OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // The parameters and their debug geography are ignored and onFailure is never called,
            // whereas the real platform asks its servers and can report a FormError.
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public synchronized boolean canRequestAds() {
            return answered;
        }

        @Override
        public synchronized void reset() {
            answered = false;
        }
    }
}
