// Stand-in for HUAWEI Ads Kit (com.huawei.hms.ads.HwAds): not the real library, no ads service.
// init does nothing; the global RequestOptions are kept as given.
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {

    private static RequestOptions requestOptions = new RequestOptions.Builder().build();

    private HwAds() {
    }

    public static void init(Context context) {
    }

    public static RequestOptions getRequestOptions() {
        return requestOptions;
    }

    public static void setRequestOptions(RequestOptions options) {
        requestOptions = options;
    }
}
