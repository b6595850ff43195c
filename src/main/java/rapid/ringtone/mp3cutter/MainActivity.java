/*
 * Home screen with four buttons that open the audio picker, the recorder, the per-contact ringtone
 * screen and the list of created ringtones. Each button runs the same ad gate: when the shared
 * GlobleClass flag is "true" it turns "false" for 25 seconds and a loaded interstitial shows, with
 * the target opened by the close listener that tap installs; otherwise the target opens at once. A
 * native ad fills a template, shown when it loads, hidden when loading fails, and destroyed with
 * the activity. Recording starts the editor with the path "record" instead of a file.
 */
package rapid.ringtone.mp3cutter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.ringtone.core.util.AppUtils;

public class MainActivity extends AppCompatActivity {
    public LinearLayout selectAudioButton;
    public LinearLayout recordAudioButton;
    public LinearLayout manageContactButton;
    public LinearLayout editedFileButton;
    /**
     * Holds the intent most recently started by a button; each listener overwrites it just before
     * startActivity.
     */
    public Intent pendingIntent;
    public Context context;

    public GlobleClass app;

    //Native Ad
    public LinearLayout nativeAdContainer;
    public UnifiedNativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;
        selectAudioButton = findViewById(R.id.select_audio);
        recordAudioButton = findViewById(R.id.record_audio);
        manageContactButton = findViewById(R.id.manage_contact);
        editedFileButton = findViewById(R.id.edited_file);
        nativeAdContainer = findViewById(R.id.linear_native);


        // Runs before app is assigned; the native ad path never reads app.
        loadNativeAd();

        // The click listeners reach the shared flag and interstitial through this field.
        app = (GlobleClass) getApplicationContext();

        selectAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the flag is "true", it flips to "false" for 25 s and the ad shows if one is
                // loaded. Otherwise, or when no ad is ready, the target screen opens at once; with
                // no ad ready a new one is requested, since a failed load leaves none coming.
                if (app.getAdFlag().equals("true")) {
                    app.setAdFlag("false");
                    resetAdFlag();

                    if (app.interstitialAd.isLoaded()) {
                        app.interstitialAd.show();
                    } else {
                        app.interstitialAd.loadAd(new AdRequest.Builder().build());
                        pendingIntent = new Intent(context, RingtoneSelectActivity.class);
                        startActivity(pendingIntent);
                    }
                } else {
                    pendingIntent = new Intent(context, RingtoneSelectActivity.class);
                    startActivity(pendingIntent);
                }

                // This listener replaces whatever another button or screen left on the shared
                // interstitial, so the next close of that ad opens the audio picker; it stays
                // until another tap installs its own.
                app.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        app.interstitialAd.loadAd(adRequest);

                        pendingIntent = new Intent(context, RingtoneSelectActivity.class);
                        startActivity(pendingIntent);
                    }
                });
            }
        });
        recordAudioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same gate as the audio button, but every launch first calls
                // AppUtils.checkPermissions; when that returns false the recorder does not start
                // from this tap.
                if (app.getAdFlag().equals("true")) {
                    app.setAdFlag("false");
                    resetAdFlag();

                    if (app.interstitialAd.isLoaded()) {
                        app.interstitialAd.show();
                    } else {
                        app.interstitialAd.loadAd(new AdRequest.Builder().build());
                        if (AppUtils.checkPermissions(MainActivity.this)) {
                            launchRecorder(MainActivity.this);
                        }
                    }
                } else {
                    if (AppUtils.checkPermissions(MainActivity.this)) {
                        launchRecorder(MainActivity.this);
                    }
                }

                app.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        app.interstitialAd.loadAd(adRequest);

                        // The permission check runs again at close time, just before launching.
                        if (AppUtils.checkPermissions(MainActivity.this)) {
                            launchRecorder(MainActivity.this);
                        }
                    }
                });
            }
        });
        // Same gate, opening the per-contact ringtone screen.
        manageContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getAdFlag().equals("true")) {
                    app.setAdFlag("false");
                    resetAdFlag();

                    if (app.interstitialAd.isLoaded()) {
                        app.interstitialAd.show();
                    } else {
                        app.interstitialAd.loadAd(new AdRequest.Builder().build());
                        pendingIntent = new Intent(context, RingtoneSelectContactActivity.class);
                        startActivity(pendingIntent);
                    }
                } else {
                    pendingIntent = new Intent(context, RingtoneSelectContactActivity.class);
                    startActivity(pendingIntent);
                }

                app.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        app.interstitialAd.loadAd(adRequest);

                        pendingIntent = new Intent(context, RingtoneSelectContactActivity.class);
                        startActivity(pendingIntent);
                    }
                });
            }
        });

        // Same gate, opening CreatedRingActivity.
        editedFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.getAdFlag().equals("true")) {
                    app.setAdFlag("false");
                    resetAdFlag();

                    if (app.interstitialAd.isLoaded()) {
                        app.interstitialAd.show();
                    } else {
                        app.interstitialAd.loadAd(new AdRequest.Builder().build());
                        pendingIntent = new Intent(context, CreatedRingActivity.class);
                        startActivity(pendingIntent);
                    }
                } else {
                    pendingIntent = new Intent(context, CreatedRingActivity.class);
                    startActivity(pendingIntent);
                }

                app.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        app.interstitialAd.loadAd(adRequest);

                        pendingIntent = new Intent(context, CreatedRingActivity.class);
                        startActivity(pendingIntent);
                    }
                });
            }
        });
    }

    public void openPrivacyPolicy(View view) {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    /**
     * Static entry the click and ad listeners use to start the recording editor.
     */
    public static void launchRecorder(MainActivity homeActivity) {
        homeActivity.startRecordingEditor();
    }

    public final void startRecordingEditor() {
        try {
            // Opens the editor in recording mode
            Intent intent = new Intent(this, RingtoneEditActivity.class);
            intent.putExtra("FILE_PATH", "record");
            // Request code 1 marks the editor's result; a failure to start is caught and logged
            // under the Ringdroid tag instead of ending the tap with an exception.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Log.e("Ringdroid", "Couldn't start editor");
        }
    }

    //native ad code started here
    public void loadNativeAd() {

        final TemplateView template = findViewById(R.id.my_template);

        // The SDK is initialized with the app id before the loader for the native unit is built.
        MobileAds.initialize(this, getResources().getString(R.string.app_id));

        AdLoader adLoader = new AdLoader.Builder(this, getResources().getString(R.string.native_ads))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        nativeAdContainer.setVisibility(View.VISIBLE);

                        // Show the ad, kept to be destroyed with the screen.
                        nativeAd = unifiedNativeAd;
                        template.setNativeAd(unifiedNativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdLoaded() {
                        // onAdLoaded shows the container too, while onAdFailedToLoad hides it, so
                        // no empty space stays when no ad arrives.
                        nativeAdContainer.setVisibility(View.VISIBLE);
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        nativeAdContainer.setVisibility(View.GONE);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
}

    @Override
    protected void onDestroy() {
        // A null field means no native ad arrived, so there is nothing to release.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Same 25-second restore as CreatedRingActivity's version; the anonymous runnable holds this
     * activity until it runs.
     */
    public void resetAdFlag() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                app.setAdFlag("true");
            }
        }, 25000);
    }
}
