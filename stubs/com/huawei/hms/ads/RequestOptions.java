// Stand-in for HUAWEI Ads Kit (com.huawei.hms.ads.RequestOptions): not the real library. Keeps
// the non-personalized-ad flag (0 = personalized, 1 = non-personalized).
package com.huawei.hms.ads;

public class RequestOptions {

    private final Integer nonPersonalizedAd;

    private RequestOptions(Integer nonPersonalizedAd) {
        this.nonPersonalizedAd = nonPersonalizedAd;
    }

    public Builder toBuilder() {
        return new Builder().setNonPersonalizedAd(nonPersonalizedAd);
    }

    public static final class Builder {

        private Integer nonPersonalizedAd;

        public Builder setNonPersonalizedAd(Integer nonPersonalizedAd) {
            this.nonPersonalizedAd = nonPersonalizedAd;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(nonPersonalizedAd);
        }
    }
}
