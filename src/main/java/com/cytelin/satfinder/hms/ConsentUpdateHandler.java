/*
 * Receives a consent update for MainActivityHMS and turns it into one of two outcomes: a direct
 * loadBannerAd call, or a ConsentDialog whose callback is the activity itself. In both cases the
 * result ends in the activity's loadBannerAd.
 */
package com.cytelin.satfinder.hms;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.constant.ConsentStatus;
import com.huawei.hms.ads.consent.inter.ConsentUpdateListener;

import java.util.List;

/**
 * Handles the consent update for MainActivityHMS: while consent is needed and the user has not
 * answered yet, ConsentDialog asks; otherwise the banner loads at once, personalised only when the
 * user agreed to it or no consent is needed. A failed update loads non-personalised ads.
 */
public class ConsentUpdateHandler implements ConsentUpdateListener {

    public final MainActivityHMS activity;

    public ConsentUpdateHandler(MainActivityHMS activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ConsentStatus consentStatus, boolean isNeedConsent, List<AdProvider> adProviders) {
        // The activity's provider list is replaced, not appended to, so repeated updates do not
        // pile up duplicates.
        activity.adProviders.clear();
        activity.adProviders.addAll(adProviders);
        if (!isNeedConsent) {
            activity.loadBannerAd(true);
        } else if (consentStatus == ConsentStatus.UNKNOWN) {
            ConsentDialog dialog = new ConsentDialog(activity, adProviders);
            dialog.setCallback(activity);
            dialog.show();
        } else {
            activity.loadBannerAd(consentStatus == ConsentStatus.PERSONALIZED);
        }
    }

    @Override
    public void onFail(String errorDescription) {
        // The error text is ignored; every failure takes this same path.
        activity.loadBannerAd(false);
    }
}
