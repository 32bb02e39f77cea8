/*
 * Splash screen that waits one second, then requests an AdMob interstitial. It opens
 * ParticlelyHomeActivity when that ad closes or fails to load. At startup it also begins loading
 * the Facebook interstitial, so that ad can be ready for later screens. It hides the system bars
 * whenever the window has focus.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.welrelor.lyrical.ly.R;

import app.res.dimen.BaseActivity;

public class ParticlelySplashActivity extends BaseActivity {

    TextView versionText;

    private void hideSystemUi() {
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    private void showSystemUi() {
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Also reached from onActivityResult when request 100 returns RESULT_OK, which starts a
     * second delayed ad-and-navigate pass.
     */
    public void proceed() {
        navigateToHome();
    }

    public void navigateToHome() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The helper shows its loading dialog and calls back when the ad closes or fails.
                // The home screen opens only from that callback.
                GoogleAdHelper.getInstance().loadInterstitialAdAlt(ParticlelySplashActivity.this, new GoogleAdHelper.AdCloseCallback() {
                    @Override
                    public void onAdDismissed() {
                        Intent intent = new Intent(ParticlelySplashActivity.this, ParticlelyHomeActivity.class);
                        startActivity(intent);

                    }
                });

            }
        }, 1000);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 100 with RESULT_OK starts another delayed pass.
        if (resultCode == RESULT_OK && requestCode == 100) {
            proceed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.versionText = (TextView) findViewById(R.id.txtVersion);
        this.versionText.setText("Version 1.7");
        // Navigation is scheduled before the Facebook load starts. The Facebook load begins at
        // once, while the AdMob request waits out the one-second delay.
        proceed();
        FacebookAdHelper.getInstance().loadInterstitial(this);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system bars are hidden (immersive) while the window has focus and shown while it
        // does not.
        if (hasFocus) {
            hideSystemUi();
        } else {
            showSystemUi();
        }
    }


}
