/*
 * Shared fixture for the job screen tests: before each test it makes AsyncTasks run inline, starts
 * the job loopback server and sets the device's city to Chengdu. After each test it stops the
 * server and clears the registered screens, the city and the cached cities.
 */
package com.talnolia.jobs;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The setting the job screen tests share: a device in Chengdu and a job server on loopback that answers nothing. */
public abstract class JobsTestBase {

    LoopbackServer server;

    @Before
    public void startInChengdu() throws Exception {
        // With Runnable::run as the executor, AsyncTask background work runs on the calling
        // thread; only the results posted to the main looper still need idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = LoopbackServer.job();
        // The device's fix, which the home screen takes as the city.
        System.setProperty("llkc.location.city", "Chengdu");
        AppConfig.city = "Chengdu";
    }

    @After
    public void stopJobServer() throws Exception {
        server.close();
        System.clearProperty("llkc.location.city");
        ShadowPausedAsyncTask.reset();
        // The screens a test opened stay registered under their page keys otherwise.
        ActivityRegistry.activities.clear();
        AppConfig.city = null;
        AppCache.cities.clear();
    }
}
