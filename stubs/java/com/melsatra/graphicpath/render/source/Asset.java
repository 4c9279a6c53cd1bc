// Stand-in for the native render engine's Asset (not served): a media file the engine parses; here parse() only records its flags.
package com.melsatra.graphicpath.render.source;

public abstract class Asset {

    public final String uri;
    public int parseFlags;

    protected Asset(String uri) {
        this.uri = uri;
    }

    public void parse(int flags) {
        parseFlags = flags;
    }
}
