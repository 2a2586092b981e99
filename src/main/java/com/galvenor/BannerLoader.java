/*
 * Builds an AdMob smart banner for BxAds._mainActivity when run, using the ad unit id and
 * RelativeLayout rule given to the constructor. The banner is wrapped in a RelativeLayout that is
 * added on top of the activity's existing content. The ad request starts at once, but the view is
 * left GONE. A BannerLoaderListener is then attached.
 */
package com.galvenor;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** Adds the AdMob smart banner to the activity and loads it, initially hidden. */
class BannerLoader implements Runnable {
	private final String admobBannerId;
	private final int bannerPosition;
	private final AdView admobView;

	BannerLoader(AdView adView, String bannerId, int position) {
		this.admobView = adView;
		this.admobBannerId = bannerId;
		this.bannerPosition = position;
	}

	public void run() {
    admobView.setAdUnitId(admobBannerId);   
    admobView.setAdSize(AdSize.SMART_BANNER);
    
    RelativeLayout wrapper = new RelativeLayout(BxAds._mainActivity);
    
    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
    );
    // bannerPosition is a RelativeLayout rule constant passed in by the caller, for example
    // RelativeLayout.ALIGN_PARENT_BOTTOM.
    rlp.addRule(bannerPosition); //Ubic
    
    wrapper.addView(admobView, rlp);
    BxAds._mainActivity.addContentView(wrapper, rlp);
    
    admobView.loadAd(new AdRequest.Builder().build());
    // Neither this class nor its listener makes the banner visible, so it stays hidden until some
    // other caller changes its visibility.
    admobView.setVisibility(View.GONE);
  
    
    admobView.setAdListener(new BannerLoaderListener(this));
	}

	
}
