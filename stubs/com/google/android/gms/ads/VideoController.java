// Stand-in for the ad SDK: it serves no ads.
package com.google.android.gms.ads;

public class VideoController {
    /** Whether the ad has video content: never. */
    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
