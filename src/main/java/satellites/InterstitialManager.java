package satellites;

import consent.ConsentClient;
import consent.ConsentError;
import consent.ConsentProvider;
import consent.DebugSettings;
import consent.RequestParameters;

import android.app.Activity;
import android.content.Context;

/**
 * Single shared instance holding one consent client.
 */
public class InterstitialManager {
    private static InterstitialManager instance;
    private final ConsentClient loader;


    private InterstitialManager(Context context) {
        loader = ConsentProvider.getClient(context);
    }

    /**
     * Only the first caller's context builds the client; contexts passed on later calls are
     * ignored.
     */
    public static InterstitialManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialManager(context);
        }
        return instance;
    }

    public void showAd(Activity activity, AdCallback callback) {
        DebugSettings adRequest = new DebugSettings.Builder(activity)
                .addTestDeviceId("TEST-DEVICE-HASHED-ID") // Replace with your test device id
                .build();

        RequestParameters params = new RequestParameters.Builder()
                .setDebugSettings(adRequest)
                .build();

        // On a completed update the form is shown if required and its result reported; on failure
        // the request error goes straight to the callback. Either way onResult is called.
        loader.requestUpdate(activity, params, () -> {
            ConsentProvider.showFormIfRequired(
                    activity,
                    result -> {
                        callback.onResult(result);
                    });
        }, result -> {
            callback.onResult(result);
        });
    }

    public void reset() {
        loader.reset();
    }

    public interface AdCallback {
        void onResult(ConsentError result);
    }
}
