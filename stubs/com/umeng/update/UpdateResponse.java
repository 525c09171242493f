package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's check result (the update server is not reachable here): the
 * version an update offers. No check here finds one.
 */
public class UpdateResponse {

    /**
     * The only field here; Umeng's response also carries the update log.
     */
    public String version;
}
