/*
 * Checks the bus's delivery rules with one listener and three posts. Only subscribers whose
 * parameter type matches the event receive it. Methods inherited from a superclass are found too.
 * A default-mode subscriber called from another thread waits for the main looper. Unregistering
 * stops all delivery.
 */
package com.cytania.oasystem.rxbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytania.oasystem.entity.CommonData;
import com.cytania.oasystem.rxbus.annotation.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusTest {

    static class Listener {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void onEvent(CommonData data) {
            got.add(data);
        }
    }

    static class SubListener extends Listener {
        /**
         * Sender mode runs the handler on the posting thread.
         */
        @Subscribe(threadMode = Bus.EventMode.Sender)
        public void onText(String text) {
            got.add(text);
        }
    }

    @Test
    public void deliversToSubscribersOfTheEventTypeUntilUnregistered() throws Exception {
        SubListener listener = new SubListener();
        Bus.getInstance().register(listener);
        CommonData data = new CommonData();
        Bus.getInstance().post(data);
        Bus.getInstance().post("text");
        Bus.getInstance().post(1);
        // Two deliveries means CommonData and String arrive, while the Integer has no matching
        // subscriber and is dropped.
        assertEquals(2, listener.got.size());

        Thread poster = new Thread(() -> Bus.getInstance().post(data));
        poster.start();
        poster.join();
        // A default-mode subscriber is not run on the background poster thread; the count rises to
        // 3 only after the main looper is idled.
        assertEquals(2, listener.got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, listener.got.size());

        Bus.getInstance().unregister(listener);
        Bus.getInstance().post(data);
        assertEquals(3, listener.got.size());
    }
}
