/*
 * Application object made once per process, holding the ad gate the activities share: a string
 * flag telling whether the next gated tap may show the interstitial, and one InterstitialAd whose
 * first load starts at startup, along with the image loader's default setup.
 */
package rapid.ringtone.mp3cutter;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class GlobleClass extends Application {
    /**
     * "true" lets a gated tap show the interstitial; the tap sets "false" and the screen's
     * resetAdFlag restores it 25 seconds later.
     */
    public String adFlag = "true";
    public InterstitialAd interstitialAd;

    public String getAdFlag() {
        return adFlag;
    }

    public void setAdFlag(String adFlag) {
        this.adFlag = adFlag;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        interstitialAd = new InterstitialAd(GlobleClass.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
