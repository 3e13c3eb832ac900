// Stand-in for HUAWEI Ads Kit consent SDK (com.huawei.hms.ads.consent.bean.AdProvider): not the
// real library. An ad technology provider; the stand-in Consent reports none.
package com.huawei.hms.ads.consent.bean;

public class AdProvider {
}
