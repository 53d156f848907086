// Stand-in for the shop's Storefront SDK and server: com.shopify.buy3.HttpCachePolicy, the cache
// policy the client build lambda sets. It is recorded only; the stand-in caches nothing.
package com.shopify.buy3;

import java.util.concurrent.TimeUnit;

public class HttpCachePolicy {
    private final String mStrategy;
    private final long mExpireAfterMillis;

    HttpCachePolicy(String strategy, long expireAfterMillis) {
        mStrategy = strategy;
        mExpireAfterMillis = expireAfterMillis;
    }

    public HttpCachePolicy expireAfter(long time, TimeUnit unit) {
        return new HttpCachePolicy(mStrategy, unit.toMillis(time));
    }

    @Override
    public String toString() {
        return mStrategy + " expireAfter " + mExpireAfterMillis + " ms";
    }

    public static final class Default {
        public static final HttpCachePolicy CACHE_FIRST = new HttpCachePolicy("CACHE_FIRST", 0);

        private Default() {
        }
    }
}
