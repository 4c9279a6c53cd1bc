/*
 * Callbacks for a download: received progress and the total size.
 */
package com.taltatix.xifang.vr.network;

public interface HttpDownloadListener {

    public void onDataReceived(int progress);

    public void onTotalSize(long total);
}
