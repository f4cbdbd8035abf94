// Stand-in for Qiniu PLDroid MediaStreaming's StreamingProfile (live-streaming service, not
// rebuilt): where the broadcast goes (its publish address).
package com.qiniu.pili.droid.streaming;

public class StreamingProfile {

    private String publishUrl;

    public StreamingProfile setPublishUrl(String url) {
        publishUrl = url;
        return this;
    }

    String getPublishUrl() {
        return publishUrl;
    }
}
