// Stand-in for HUAWEI Ads Kit (com.huawei.hms.ads.banner.BannerView): not the real library, no ads
// service. A plain empty View that keeps its ad id, size and last request, and once a size is set
// measures to that size in dp. XML attributes of the real view are not read.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public class BannerView extends View {

    private String adId;
    private BannerAdSize bannerAdSize;
    private AdParam adParam;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize bannerAdSize) {
        this.bannerAdSize = bannerAdSize;
        requestLayout();
    }

    /**
     * Only the request is kept: nothing is fetched and no listener hears of it, unlike the real
     * view, which loads and shows an ad.
     */
    public void loadAd(AdParam adParam) {
        this.adParam = adParam;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (bannerAdSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(
                resolveSize(Math.round(bannerAdSize.getWidth() * density), widthMeasureSpec),
                resolveSize(Math.round(bannerAdSize.getHeight() * density), heightMeasureSpec));
    }
}
