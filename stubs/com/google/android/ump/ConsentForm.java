/*
 * Stand-in for the User Messaging Platform (com.google.android.ump), not the real library:
 * only the listener told when the form is dismissed.
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /** error is null when the form was answered or not needed. */
        void onConsentFormDismissed(FormError error);
    }
}
