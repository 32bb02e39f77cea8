/*
 * Handles a tap on an effect thumbnail using the static ClickCounter, which every effect shares.
 * On the second tap it resets the counter and previews the effect through PostAdPlayHandler once
 * the interstitial closes. Other taps preview the effect straight away.
 */
package com.welrelor.lyrical.videomaker.activity;

import android.view.View;

import app.res.dimen.ClickCounter;

 class EffectClickListener implements View.OnClickListener {
    final ParticlelyHome_page.EffectAdapter adapter;
     final int position;

    EffectClickListener(ParticlelyHome_page.EffectAdapter effectAdapter, int position) {
        this.adapter = effectAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // every second tap shows an interstitial before opening the effect
        ClickCounter.count++;
        if (ClickCounter.count == 2) {
            ClickCounter.count = 0;
            GoogleAdHelper.getInstance().loadInterstitialAd(this.adapter.owner(), new PostAdPlayHandler(this));
            return;
        }
        ((ParticlelyHome_page) this.adapter.context).previewEffect(ParticlelyHome_page.effectList.get(this.position), "");
    }
}
