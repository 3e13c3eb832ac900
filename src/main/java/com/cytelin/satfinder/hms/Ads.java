/*
 * Asks for ads consent again, on demand. onCreate requests a consent update with the activity
 * itself as listener. A successful update shows ConsentDialog with the providers it returned, and
 * the dialog's answer comes back through loadBannerAd, which only closes the screen. A failed
 * update closes it without asking.
 */
package com.cytelin.satfinder.hms;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.hms.ads.consent.inter.Consent;
import com.huawei.hms.ads.consent.inter.ConsentUpdateListener;

import java.util.List;

/**
 * Lets the user answer ConsentDialog again. The answer is kept for the next banner and the screen
 * closes.
 */
public class Ads extends AppCompatActivity implements ConsentUpdateListener, ConsentDialog.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Consent.getInstance(this).requestConsentUpdate(this);
    }

    @Override
    public void onSuccess(ConsentStatus consentStatus, boolean isNeedConsent, List<AdProvider> adProviders) {
        // The status and isNeedConsent are not checked, so the dialog always appears after a
        // successful update, even when an answer is already stored.
        ConsentDialog dialog = new ConsentDialog(this, adProviders);
        dialog.setCallback(this);
        dialog.show();
    }

    @Override
    public void onFail(String errorDescription) {
        finish();
    }

    @Override
    public void loadBannerAd(Boolean isPersonalized) {
        finish();
    }
}
