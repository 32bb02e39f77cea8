/*
 * Once an interstitial is dismissed, previews the effect at the listener's stored position in the
 * shared effectList, using the adapter's context as the activity.
 */
package com.welrelor.lyrical.videomaker.activity;

class PostAdPlayHandler implements GoogleAdHelper.AdCloseCallback {
    final EffectClickListener listener;

    PostAdPlayHandler(EffectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdDismissed() {
        ((ParticlelyHome_page) this.listener.adapter.context).previewEffect(ParticlelyHome_page.effectList.get(this.listener.position), "");
    }
}
