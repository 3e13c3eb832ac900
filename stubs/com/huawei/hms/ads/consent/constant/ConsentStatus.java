// Stand-in for HUAWEI Ads Kit consent SDK (com.huawei.hms.ads.consent.constant.ConsentStatus): not
// the real library. The user's answer about ad personalization.
package com.huawei.hms.ads.consent.constant;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED,
    UNKNOWN
}
