/*
 * Checks BannerView against ads read from a local folder. The adserver.dir system property points
 * at a temporary folder holding home.json with two ads. After loadAd("home"), imageContainer
 * should hold one child per ad, a click should open that ad's link in a VIEW intent, and
 * reports.log should gain one line for the shown ads and one for the click.
 */
package com.talnolia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    /** Runs main-thread work until the condition holds, waiting for the ad threads meanwhile. */
    private static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of 10 ms, about 5 seconds, sleeping before each idle so the ad threads
        // have time to post to the main thread.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void bannerShowsTheServersAdsAndReportsShowsAndClicks() throws Exception {
        final File dir = tmp.newFolder("adserver");
        System.setProperty("adserver.dir", dir.getPath());
        // Image addresses are file URIs of files in the folder that this test never writes, and
        // the links use the reserved .invalid domain.
        write(new File(dir, "home.json"), "{\"ads\":["
                + "{\"id\":\"a1\",\"img\":\"" + new File(dir, "a1.png").toURI() + "\",\"link\":\"http://ads.invalid/a1\"},"
                + "{\"id\":\"a2\",\"img\":\"" + new File(dir, "a2.png").toURI() + "\",\"link\":\"http://ads.invalid/a2\"}]}");
        Application app = RuntimeEnvironment.getApplication();

        final BannerView banner = new BannerView(app);
        assertTrue(banner.loadAd("home"));
        await(() -> banner.imageContainer.getChildCount() == 2);
        assertEquals(View.GONE, banner.contentView.getVisibility());

        // Child 1 is the second ad, so the started VIEW intent must carry a2's link.
        banner.imageContainer.getChildAt(1).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://ads.invalid/a2", opened.getDataString());

        final File log = new File(dir, "reports.log");
        // Reports are written in the background, so the test waits until the log holds exactly two
        // lines.
        await(() -> log.exists() && Files.readAllLines(log.toPath()).size() == 2);
        List<String> reports = Files.readAllLines(log.toPath());
        // The first line has level 3 and lists both ad ids; the second has level 4 and lists only
        // the clicked a2.
        assertTrue(reports.get(0), reports.get(0).contains("\"level\":3") && reports.get(0).contains("[\"a1\",\"a2\"]"));
        assertTrue(reports.get(1), reports.get(1).contains("\"level\":4") && reports.get(1).contains("[\"a2\"]"));
    }
}
