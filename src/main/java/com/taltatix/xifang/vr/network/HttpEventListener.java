/*
 * Callbacks reporting an HTTP object change, an error, an availability check and completion.
 */
package com.taltatix.xifang.vr.network;

public interface HttpEventListener {

    public void onObjectChanged(String object);

    public void onError(String errmsg);

    public void onCheckStatus(boolean available);

    public void onCompleted();
}
