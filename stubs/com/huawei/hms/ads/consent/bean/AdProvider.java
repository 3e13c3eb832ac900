// Stand-in for HUAWEI Ads Kit consent SDK (com.huawei.hms.ads.consent.bean.AdProvider): not the
// real library. An ad technology provider with its name; the stand-in Consent reports none.
package com.huawei.hms.ads.consent.bean;

public class AdProvider {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
