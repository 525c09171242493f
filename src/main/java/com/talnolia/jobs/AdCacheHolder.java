/*
 * Pairs one AdUnit with its own PreloadCache and runs the cache's init on that unit at
 * construction, so the cache's file name and keys exist before any caller uses it.
 */
package com.talnolia.jobs;

public class AdCacheHolder {
    private final PreloadCache cache;
    private final AdUnit adUnit;

    public AdCacheHolder(AdUnit adUnit) {
        this.adUnit = adUnit;
        this.cache = new PreloadCache();
        this.cache.init(adUnit);
    }

    public PreloadCache getCache() {
        return this.cache;
    }

    public AdUnit getAdUnit() {
        return this.adUnit;
    }
}
