/*
 * Checks that PreviewRenderCallbackDispatcher passes each callback on to the delegate it wraps, in
 * call order and with the same first argument, and returns the delegate's result. It also checks
 * PlaybackProgress.copy.
 */
package app.preview.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.PlaybackProgress;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class PreviewRenderCallbackDispatcherTest {

    @Test
    public void forwardsCallsAndResults() {
        ClipRenderInfo info = new ClipRenderInfo();
        info.modelType = 3;
        List<String> calls = new ArrayList<>();
        // A dynamic proxy acts as the delegate. It logs each method name with its first argument
        // and answers the two calls that return values.
        BMGSessionRender.PreviewerRenderCallback delegate = (BMGSessionRender.PreviewerRenderCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BMGSessionRender.PreviewerRenderCallback.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    switch (method.getName()) {
                        case "onGetClipRenderInfo":
                            return info;
                        case "onMultiviewFrameRender":
                            return Boolean.TRUE;
                        // Any other method gets null, which a proxy may return for a void method
                        // such as onRenderNotify.
                        default:
                            return null;
                    }
                });
        PreviewRenderCallbackDispatcher dispatcher = new PreviewRenderCallbackDispatcher(delegate);

        assertSame(info, dispatcher.onGetClipRenderInfo(2));
        assertTrue(dispatcher.onMultiviewFrameRender(1, 0, 0, 0, 1));
        dispatcher.onRenderNotify(7, 0, 0);
        // The log shows that each call reached the delegate exactly once, in order, with its first
        // argument unchanged.
        assertEquals("[onGetClipRenderInfo:2, onMultiviewFrameRender:1, onRenderNotify:7]", calls.toString());
    }

    @Test
    public void playbackProgressCopyKeepsFractionalTimes() {
        // copy takes all three values from its arguments. It keeps 1.5 and 0.25 rather than
        // cutting them to whole numbers.
        assertEquals(new PlaybackProgress(1.5, 2, 0.25), new PlaybackProgress(0).copy(1.5, 2, 0.25));
    }
}
