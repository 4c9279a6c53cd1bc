// Stand-in for the Aliyun player SDK (AliyunPlayer, not served): UrlSource, the address and title of
// a video to play.
package com.aliyun.player.source;

public class UrlSource {
    private String mUri;
    private String mTitle;

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
