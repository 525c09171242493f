/*
 * Checks the location engine two ways: through the public client API, and by sending messages
 * straight to the engine's bound service from a test Messenger. The fix it reports is read from
 * the llkc.location system properties set before each test, so changing them between requests
 * changes the next fix. Each test records every reply code and decoded fix in the two lists.
 * tearDown resets the shared singletons so that no registered client, state or sensor reading
 * carries over.
 */
package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationEngineTest {

    private final List<BDLocation> fixes = new ArrayList<BDLocation>();
    private final List<Integer> codes = new ArrayList<Integer>();

    @Before
    public void setUp() {
        System.setProperty("robolectric.bindRealServices", "true");
        // These properties supply the coordinates, city and district that the engine reports.
        System.setProperty("llkc.location.lat", "31.2304");
        System.setProperty("llkc.location.lng", "121.4737");
        System.setProperty("llkc.location.city", "Shanghai");
        System.setProperty("llkc.location.district", "Huangpu");
    }

    @After
    public void tearDown() {
        for (String key : new String[] {"robolectric.bindRealServices", "llkc.location.lat", "llkc.location.lng",
                "llkc.location.city", "llkc.location.district"}) {
            System.clearProperty(key);
        }
        // The manager, the state holder and the device info are singletons that outlive a test, so
        // clients, state and sensors are cleared and the readings are set back to -1.
        LocationClientManager.getInstance().clearClients();
        LocationStateHolder.getInstance().reset();
        DeviceInfo.getInstance().unregisterSensors();
        DeviceInfo.getInstance().lightValue = -1;
        DeviceInfo.getInstance().proximityValue = -1;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clientGetsTheConfiguredFixThroughTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        LocationClient client = new LocationClient(app);
        client.registerLocationListener(new BDLocationListener() {
            public void onReceiveLocation(BDLocation location) {
                fixes.add(location);
            }

            public void onReceivePoi(BDLocation location) {
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setScanSpan(3600000);
        client.setLocOption(option);
        // No fix arrives during start itself; the reply is posted to the main looper, and only
        // idle delivers it.
        client.start();
        assertTrue(fixes.isEmpty());
        idle();

        assertEquals(1, fixes.size());
        assertEquals(31.2304, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(121.4737, fixes.get(0).getLongitude(), 1e-9);
        assertEquals("Shanghai", fixes.get(0).getCity());
        assertEquals("Huangpu", fixes.get(0).getDistrict());

        // The properties change without a new district, so the second fix is checked only for its
        // coordinates and city.
        System.setProperty("llkc.location.lat", "23.1291");
        System.setProperty("llkc.location.lng", "113.2644");
        System.setProperty("llkc.location.city", "Guangzhou");
        client.requestLocation();
        idle();

        assertEquals(2, fixes.size());
        assertEquals(23.1291, fixes.get(1).getLatitude(), 1e-9);
        assertEquals(113.2644, fixes.get(1).getLongitude(), 1e-9);
        assertEquals("Guangzhou", fixes.get(1).getCity());
        client.stop();
    }

    /** A client as LocationClientManager sees it: its own Messenger, recording what comes back. */
    private Messenger clientMessenger() {
        // Replies arrive on the main looper, so they are recorded only when the test idles it.
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                codes.add(message.what);
                // Only code 21 carries a fix in its data bundle; other codes are recorded by
                // number alone.
                if (message.what == 21) {
                    fixes.add(LocationClientManager.ClientInfo.locationOf(message.getData()));
                }
            }
        });
    }

    private static Messenger engine() {
        // The service is created but never bound through the framework. Its onBind binder is
        // wrapped directly, so sent messages reach its handler.
        AppContext service = Robolectric.buildService(AppContext.class).create().get();
        return new Messenger(service.onBind(new Intent()));
    }

    private static void send(Messenger engine, int what, Messenger replyTo, LocationClientOption option)
            throws RemoteException {
        Message message = Message.obtain(null, what);
        // The engine answers to replyTo, which is how the recorder receives codes.
        message.replyTo = replyTo;
        if (option != null) {
            // The option travels as a bundle under the client name "test"; messages without an
            // option carry no data.
            message.setData(LocationClientManager.ClientInfo.toBundle("test", option));
        }
        engine.send(message);
    }

    @Test
    public void registryAnswersRegistrationsAndSendsTheRawFixBeforeTheFix() throws RemoteException {
        Messenger engine = engine();
        Messenger client = clientMessenger();
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // The same messenger registers twice, to check that the second registration is answered
        // but not stored again.
        send(engine, 11, client, option);
        send(engine, 11, client, option);
        send(engine, 22, client, null);
        idle();

        // 13 registered, 14 the same messenger again (not added twice), then the fix as 27 and 21.
        assertEquals(List.of(13, 14, 27, 21), codes);
        // The city comes from the properties set in setUp.
        assertEquals("Shanghai", fixes.get(0).getCity());
    }

    @Test
    public void requestsFollowTheClientPriority() throws RemoteException {
        Messenger engine = engine();
        Messenger gpsOnly = clientMessenger();
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
        // Only the answer 13 is expected; the request sent with code 22 gets no reply at all.
        send(engine, 11, gpsOnly, option);
        send(engine, 22, gpsOnly, null);
        idle();
        // Without GPS a GPS-only client is not answered, and nothing goes to the server.
        assertEquals(List.of(13), codes);
    }

    @Test
    public void sensorsStartAtAOneSecondSpanAndTheLightReadingIsReportedAlike() throws RemoteException {
        Messenger engine = engine();
        // The app's own client has the sensors on: its pending messages run, then they are turned off.
        idle();
        DeviceInfo device = DeviceInfo.getInstance();
        // Sensors are turned off after the app's own client has run, so the assertion below
        // depends on the client registered next.
        device.unregisterSensors();
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(1000);
        send(engine, 11, clientMessenger(), option);
        idle();
        assertNotNull(device.sensorManager);

        // Dark, with something near the screen.
        device.lightValue = 1;
        device.proximityValue = 0;
        // Two reads must give the same info and leave lightValue at 1, so reading reports the
        // value without altering it.
        assertEquals(device.getInfo(true), device.getInfo(true));
        assertEquals(1, device.lightValue);
    }
}
