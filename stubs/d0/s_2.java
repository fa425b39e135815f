package d0;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the webview plug-in's JavaScript channel, minified: what a page's script posts to. */
public final class s_2 {
    public final h_2 b;

    public s_2(h_2 api) {
        this.b = api;
    }

    /** Called by a page's script, on a WebView thread; the message goes on on the main looper. */
    public void postMessage(String message) {
        new Handler(Looper.getMainLooper()).post(new bluetooth.DispatchTask(3, this, message));
    }
}
