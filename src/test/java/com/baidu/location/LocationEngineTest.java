package com.baidu.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class LocationEngineTest {

    private final List<BDLocation> fixes = new ArrayList<BDLocation>();
    private final List<Integer> codes = new ArrayList<Integer>();

    @Before
    public void setUp() {
        System.setProperty("robolectric.bindRealServices", "true");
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
        client.start();
        assertTrue(fixes.isEmpty());
        idle();

        assertEquals(1, fixes.size());
        assertEquals(31.2304, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(121.4737, fixes.get(0).getLongitude(), 1e-9);
        assertEquals("Shanghai", fixes.get(0).getCity());
        assertEquals("Huangpu", fixes.get(0).getDistrict());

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
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                codes.add(message.what);
                if (message.what == 21) {
                    fixes.add(LocationClientManager.ClientInfo.locationOf(message.getData()));
                }
            }
        });
    }

    private static Messenger engine() {
        AppContext service = Robolectric.buildService(AppContext.class).create().get();
        return new Messenger(service.onBind(new Intent()));
    }

    private static void send(Messenger engine, int what, Messenger replyTo, LocationClientOption option)
            throws RemoteException {
        Message message = Message.obtain(null, what);
        message.replyTo = replyTo;
        if (option != null) {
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
        send(engine, 11, client, option);
        send(engine, 11, client, option);
        send(engine, 22, client, null);
        idle();

        // 13 registered, 14 the same messenger again (not added twice), then the fix as 27 and 21.
        assertEquals(List.of(13, 14, 27, 21), codes);
        assertEquals("Shanghai", fixes.get(0).getCity());
    }

    @Test
    public void requestsFollowTheClientPriority() throws RemoteException {
        Messenger engine = engine();
        Messenger gpsOnly = clientMessenger();
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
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
        device.unregisterSensors();
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(1000);
        send(engine, 11, clientMessenger(), option);
        idle();
        assertNotNull(device.sensorManager);

        // Dark, with something near the screen.
        device.lightValue = 1;
        device.proximityValue = 0;
        assertEquals(device.getInfo(true), device.getInfo(true));
        assertEquals(1, device.lightValue);
    }

    private static BDLocation networkFix(double latitude, double longitude) {
        return new BDLocation("{\"type\":161,\"latitude\":" + latitude + ",\"longitude\":" + longitude + "}");
    }

    @Test
    public void locationCacheGivesBackTheLastSavedFixWithAFewAccessPoints() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LocationCache cache = LocationCache.getInstance();
        // Nothing saved yet: an empty snapshot.
        assertEquals(0.0, cache.load().latitude, 0.0);

        WifiScanner.getInstance().stop();
        engine();
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scan = new ArrayList<ScanResult>();
        scan.add(ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "", -50, 2412));
        scan.add(ShadowScanResult.newInstance("shop", "66:77:88:99:aa:bb", "", -70, 2437));
        shadowOf(wifi).setScanResults(scan);

        cache.saveLocation(networkFix(31.2304, 121.4737));
        LocationCache.CacheSnapshot saved = cache.load();
        assertEquals(31.2304, saved.latitude, 1e-3);
        assertEquals(121.4737, saved.longitude, 1e-3);
        assertEquals(2, saved.wifiCount);

        cache.saveLocation(networkFix(23.1291, 113.2644));
        assertEquals(23.1291, cache.load().latitude, 1e-3);
    }

    private static void batch(TrackBatchStore store, long start) {
        for (int i = 0; i < 12; i++) {
            Location fix = new Location("gps");
            fix.setLatitude(31.2 + i * 0.01);
            fix.setLongitude(121.4 + i * 0.01);
            fix.setTime((start + i * 400) * 1000L);
            store.addLocation(fix);
        }
        store.save();
    }

    @Test
    public void trackRingHandsOnABatchWrittenAfterEveryBlockWasRead() throws Exception {
        // The engine's files directory is set before the ring's file is named.
        engine();
        int capacity = LocationUtil.durationAx;
        LocationUtil.durationAx = 3;
        Field file = TrackBatchStore.class.getDeclaredField("cacheFile");
        file.setAccessible(true);
        File ring = (File) file.get(null);
        try {
            TrackBatchStore store = TrackBatchStore.getInstance();
            store.save();
            ring.delete();

            List<String> read = new ArrayList<String>();
            for (int n = 0; n < 3; n++) {
                batch(store, 1000000L * (n + 1));
                read.add(TrackBatchStore.readNextCachedData());
                assertNotNull(read.get(n));
            }
            // The ring is full and all of it was read.
            assertNull(TrackBatchStore.readNextCachedData());

            batch(store, 9000000L);
            String next = TrackBatchStore.readNextCachedData();
            assertNotNull(next);
            assertNotEquals(read.get(2), next);
            assertNull(TrackBatchStore.readNextCachedData());
        } finally {
            LocationUtil.durationAx = capacity;
            ring.delete();
        }
    }
}
