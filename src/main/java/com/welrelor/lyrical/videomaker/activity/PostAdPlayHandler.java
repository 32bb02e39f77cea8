package com.welrelor.lyrical.videomaker.activity;

class PostAdPlayHandler implements GoogleAdHelper.AdCloseCallback {
    final EffectClickListener listener;

    PostAdPlayHandler(EffectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdDismissed() {
        EffectClickListener clickListener = this.listener;
        ((ParticlelyHome_page) clickListener.adapter.context).previewEffect(ParticlelyHome_page.effectList.get(clickListener.position), "");
    }
}
