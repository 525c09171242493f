/*
 * Sends system broadcasts through the application and then checks the push service's static state:
 * an unlock must record a heartbeat, and a returning Wi-Fi connection must bring the service back
 * to ready.
 */
package cn.jpush.android.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** System broadcasts that the manifest routes to PushReceiver, with the push service the app started. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unlockingThePhoneSendsAHeartbeat() {
        // Reset to 0 so that any positive value proves this broadcast set it.
        PushService.lastHeartbeat = 0;
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushService.lastHeartbeat > 0);
    }

    @Test
    public void networkReturningStartsThePushServiceAgain() {
        // Cleared so that readiness can only come back through the restart the broadcast triggers.
        PushService.registrationId = null;
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Idling three seconds of main-looper time also runs delayed messages posted within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(PushService.isReady());
    }
}
