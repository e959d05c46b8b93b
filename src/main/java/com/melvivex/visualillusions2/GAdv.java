/*
 * Loads an interstitial ad and a banner ad for the given activity, adding each device ID from the
 * testersId array as a test device, and reveals the start buttons once loading ends. hideLoad runs
 * either when the interstitial finishes loading or after a five-second timer, whichever comes
 * first. The startApp flag makes the button reveal happen once, even though hideLoad can run
 * several times. The interstitial reloads after every close, so showAD can be called repeatedly.
 */
package com.melvivex.visualillusions2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class GAdv extends Application {
    Activity activity;
    private Context myActivity;
    public InterstitialAd interstitial;
    /**
     * Fallback delay in milliseconds after which hideLoad runs even if no interstitial has loaded.
     */
    private final int AD_WAITING = 5000;
    /**
     * True until hideLoad first reveals the start buttons. After that, later calls from the ad
     * listener or the timer only hide the loading view.
     */
    private boolean startApp=true;

    private static String TAG = "GAdv";

    /**
     * Must be called after setContentView, because it looks up adVi and, through hideLoad, other
     * layout views. A context that is not an Activity fails at the cast.
     */
    public GAdv(Context context) {
        this.myActivity = context;
        activity = (Activity) context;

        interstitial = new InterstitialAd(myActivity);
        interstitial.setAdUnitId(myActivity.getString(R.string.banner_inter));
        AdRequest adRequest;
        AdRequest.Builder adBuild = new AdRequest.Builder ();
        String[] testers = myActivity.getResources().getStringArray(R.array.testersId);
        // An empty testers array leaves the request without test devices.
        for (int i=0; i< testers.length; i++){
            adBuild.addTestDevice(testers[i]);
        }
        adRequest = adBuild.build ();
        interstitial.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded(){
                hideLoad();
            }
            @Override
            public void onAdClosed(){
                interstitial.loadAd(adRequest);
            }
        });
        interstitial.loadAd(adRequest);

        AdView mAdView = activity.findViewById(R.id.adVi);
        AdRequest adRequest_banner;
        AdRequest.Builder adBuild_banner = new AdRequest.Builder ();
        for (int i=0; i< testers.length; i++){
            adBuild_banner.addTestDevice(testers[i]);
        }
        adRequest_banner = adBuild_banner.build ();
        mAdView.loadAd (adRequest_banner);


        // After 5000 ms the menu is revealed even if the ad never loads.
        Handler adHdl = new Handler();
        adHdl.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoad();
            }
        }, AD_WAITING);
    }

    /**
     * Waits delay milliseconds, then shows the interstitial only if one has finished loading.
     * Otherwise nothing happens and nothing is retried.
     */
    public void showAD(int delay){
        final Handler Hdl = new Handler();
        Hdl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            }
        }, delay);
    }

    public void hideLoad(){
        View loading = activity.findViewById(R.id.loading);
        // Does nothing if the layout has no loading view.
        if (loading != null){
            loading.setVisibility(View.INVISIBLE);

            if (startApp){
                activity.findViewById(R.id.button1_start).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.button2_more).setVisibility(View.VISIBLE);
                startApp = false;

                YoYo.with(Techniques.FlipInX)
                        .duration(500)
                        .playOn(activity.findViewById(R.id.button1_start));
                YoYo.with(Techniques.FlipInX)
                        .duration(500)
                        .playOn(activity.findViewById(R.id.button2_more));
            }
        }
    }
}
