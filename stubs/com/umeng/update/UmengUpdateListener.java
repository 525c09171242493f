package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's listener (the update server is not reachable here): told the
 * result of each update check.
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int status, UpdateResponse response);
}
