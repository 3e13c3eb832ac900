/*
 * Wraps the User Messaging Platform consent flow behind a single lazily created instance.
 * getInstance builds that instance from the first context it receives. requestConsent refreshes
 * the consent information, shows the consent form only when one is required, and reports the
 * outcome through AdCallback.
 */
package satellites;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import android.app.Activity;
import android.content.Context;

public class InterstitialManager {
    private static InterstitialManager instance;
    private final ConsentInformation consentInformation;


    private InterstitialManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static InterstitialManager getInstance(Context context) {
        // Only the first call creates the instance, so later calls ignore their context argument.
        if (instance == null) {
            instance = new InterstitialManager(context);
        }
        return instance;
    }

    public void requestConsent(Activity activity, AdCallback callback) {
        // Every request carries these debug settings with a hashed test device ID.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .addTestDeviceHashedId("TEST-DEVICE-HASHED-ID") // Replace with your test device id
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        // Both outcomes end in exactly one callback.onResult: the success path reports after the
        // form step, and the failure path reports the update error directly.
        consentInformation.requestConsentInfoUpdate(activity, params, () -> {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    activity,
                    result -> {
                        callback.onResult(result);
                    });
        }, result -> {
            callback.onResult(result);
        });
    }

    /**
     * Clears the stored consent state, so the next requestConsent starts from scratch.
     */
    public void reset() {
        consentInformation.reset();
    }

    /**
     * Receives the FormError from either the form step or the consent-info update.
     */
    public interface AdCallback {
        void onResult(FormError result);
    }
}
