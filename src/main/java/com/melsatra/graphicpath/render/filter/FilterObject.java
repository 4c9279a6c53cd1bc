/*
 * Base for the native filter wrappers: it loads the render libraries and passes each filter's
 * native pointer and name to the lifecycle observer adapter.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.FreeNativeOnDeinit;
import com.melsatra.graphicpath.lifecycle.RenderLifecycle;
import com.melsatra.graphicpath.lifecycle.RenderLifecycleNativeObserverAdapter;
import com.melsatra.graphicpath.render.RenderLibsLoader;

public abstract class FilterObject extends RenderLifecycleNativeObserverAdapter {

    static {
        // Superclass initialization comes before a subclass's, so this runs before any subclass
        // calls its createNativeWrap.
        RenderLibsLoader.load();
    }

    public FilterObject(long nativeObjPtr, String nativeObjName, RenderLifecycle renderLifecycle) {
        super(nativeObjPtr, nativeObjName, renderLifecycle, FreeNativeOnDeinit.YES);
    }

    @Override
    public native String getName();

    public native String getNickName();

}
