// Stand-in for the native render engine's ViewRect (not served): a value the engine asks the app for.
package com.melsatra.arvbmg.exporter;

public class ViewRect {
}
