// Stand-in for HUAWEI Ads Kit consent SDK (com.huawei.hms.ads.consent.inter.ConsentUpdateListener):
// not the real library. Receives the answer of Consent.requestConsentUpdate.
package com.huawei.hms.ads.consent.inter;

import com.huawei.hms.ads.consent.bean.AdProvider;
import com.huawei.hms.ads.consent.constant.ConsentStatus;

import java.util.List;

public interface ConsentUpdateListener {
    void onSuccess(ConsentStatus consentStatus, boolean isNeedConsent, List<AdProvider> adProviders);

    void onFail(String errorDescription);
}
