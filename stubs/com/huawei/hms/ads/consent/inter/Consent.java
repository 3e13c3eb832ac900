// Stand-in for HUAWEI Ads Kit consent SDK (com.huawei.hms.ads.consent.inter.Consent): not the real
// library, no consent service. It keeps the status it is given (in the app's private preferences,
// UNKNOWN until set) and answers every update at once with that status, consent needed and no ad
// providers.
package com.huawei.hms.ads.consent.inter;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.constant.ConsentStatus;

import java.util.ArrayList;

public class Consent {

    private static final String PREFS = "hms_consent";
    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences preferences;

    private Consent(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Consent getInstance(Context context) {
        return new Consent(context);
    }

    public void requestConsentUpdate(ConsentUpdateListener listener) {
        ConsentStatus status = ConsentStatus.valueOf(preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
        // The listener runs before this method returns and onFail is never called, whereas the
        // real SDK asks its server and can fail.
        listener.onSuccess(status, true, new ArrayList<AdProvider>());
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        preferences.edit().putString(KEY_STATUS, consentStatus.name()).apply();
    }
}
