/*
 * Shared setup for the information screen tests: the location city property is set once per class.
 * Before each test, AsyncTask work runs inline, a fresh loopback job server opens, and the static
 * city config and cache get Chengdu and Beijing.
 */
package com.talnolia.jobs;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The setting the information screen tests share: a device in Chengdu, two cities and a job server on loopback. */
public abstract class InfoScreensBase {

    LoopbackServer server;

    /** The device's position, for the location stand-in. */
    @BeforeClass
    public static void locateInChengdu() {
        System.setProperty("llkc.location.city", "Chengdu");
    }

    @AfterClass
    public static void forgetLocation() {
        System.clearProperty("llkc.location.city");
    }

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = LoopbackServer.job();
        AppConfig.city = "Chengdu";
        AppCache.cities.add(new City("28", "Chengdu", null, "C", "chengdu", "cd"));
        // Chengdu goes in first and Beijing second; the tests pick row 1 expecting Beijing.
        AppCache.cities.add(new City("1", "Beijing", null, "B", "beijing", "bj"));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        ShadowPausedAsyncTask.reset();
        AppConfig.city = null;
        // AppCache is static and outlives each test, so every list in it is emptied; otherwise the
        // next setUp would add both cities again.
        AppCache.cities.clear();
        AppCache.firstLetters.clear();
        AppCache.citiesByLetter.clear();
        AppCache.letterPositions.clear();
        AppCache.letterPositionMap.clear();
    }
}
