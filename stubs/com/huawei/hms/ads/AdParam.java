// Stand-in for HUAWEI Ads Kit (com.huawei.hms.ads.AdParam): not the real library. An ad request
// with no options.
package com.huawei.hms.ads;

public class AdParam {

    private AdParam() {
    }

    public static final class Builder {

        public AdParam build() {
            return new AdParam();
        }
    }
}
