/*
 * Checks that only a channel object held by the instance manager gets its posted message to the
 * messenger, sent as the channel name and a list of that object and the text.
 */
package bluetooth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptChannelTest {
    @Test
    public void postedMessageReachesDartOnlyForHeldChannels() {
        List<Object> sent = new ArrayList<>();
        d0.c_2 instanceManager = new d0.c_2();
        d0.h_2 api = new d0.h_2(new I.c_2((channel, message, reply) -> {
            sent.add(channel);
            sent.add(message);
        }, instanceManager));
        d0.s_2 held = new d0.s_2(api);
        instanceManager.add(held);

        held.postMessage("hello");
        new d0.s_2(api).postMessage("lost");
        // postMessage only queues work on the main looper, so nothing reaches sent until the
        // looper is idled here.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", List.of(held, "hello")), sent);
    }
}
