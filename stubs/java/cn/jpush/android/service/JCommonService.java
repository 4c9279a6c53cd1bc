// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not served): JCommonService, the service the app
// subclasses for JPush to bind to; here a plain Service that does nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
