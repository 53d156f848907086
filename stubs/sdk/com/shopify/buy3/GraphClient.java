// Stand-in for the shop's Storefront SDK and server: com.shopify.buy3.GraphClient. A query call
// runs on a background thread, reads the catalogue at http://<shopDomain>/catalogue.json with the
// configured OkHttpClient (Catalogue), answers the recorded query from it, and posts the result
// to the caller's Handler. The access token and the cache settings are recorded, not used.
package com.shopify.buy3;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.OkHttpClient;

/**
 * Builds a client whose query calls each run on a new thread, answer the recorded query from the
 * catalogue fetched through Catalogue with the configured OkHttpClient, and post the success or
 * failure to the caller's Handler. The SDK sends the access token with every request and caches
 * responses as httpCache sets. This stub drops the token at build, and httpCache only records and
 * logs its settings.
 */
public final class GraphClient {
    private static final String TAG = "_GraphClient";

    public static final Companion Companion = new Companion();

    private final String mShopDomain;
    private final OkHttpClient mHttpClient;

    private GraphClient(String shopDomain, OkHttpClient httpClient) {
        mShopDomain = shopDomain;
        mHttpClient = httpClient;
    }

    public static final class Companion {
        private Companion() {
        }

        public GraphClient build(Context context, String shopDomain, String accessToken, Function1<Config, Unit> configure) {
            Config config = new Config();
            if (configure != null) {
                configure.invoke(config);
            }
            return new GraphClient(shopDomain, config.mHttpClient != null ? config.mHttpClient : new OkHttpClient());
        }
    }

    /** What the build lambda sets. */
    public static final class Config {
        private OkHttpClient mHttpClient;
        private File mCacheDirectory;
        private HttpCacheConfig mHttpCacheConfig;

        private Config() {
        }

        public void setHttpClient(OkHttpClient httpClient) {
            mHttpClient = httpClient;
        }

        public void httpCache(File cacheDirectory, Function1<HttpCacheConfig, Unit> configure) {
            mCacheDirectory = cacheDirectory;
            mHttpCacheConfig = new HttpCacheConfig();
            if (configure != null) {
                configure.invoke(mHttpCacheConfig);
            }
            Log.d(TAG, "httpCache " + cacheDirectory + " " + mHttpCacheConfig.mCacheMaxSizeBytes + " bytes, " + mHttpCacheConfig.mDefaultCachePolicy + " (not cached)");
        }
    }

    public static final class HttpCacheConfig {
        private long mCacheMaxSizeBytes;
        private HttpCachePolicy mDefaultCachePolicy;

        private HttpCacheConfig() {
        }

        public void setCacheMaxSizeBytes(long cacheMaxSizeBytes) {
            mCacheMaxSizeBytes = cacheMaxSizeBytes;
        }

        public void setDefaultCachePolicy(HttpCachePolicy defaultCachePolicy) {
            mDefaultCachePolicy = defaultCachePolicy;
        }
    }

    public QueryCall queryGraph(Storefront.QueryRootQuery query) {
        return new QueryCall(query);
    }

    public final class QueryCall {
        private final Storefront.QueryRootQuery mQuery;

        private QueryCall(Storefront.QueryRootQuery query) {
            mQuery = query;
        }

        public void enqueue(final Handler handler, final Function1<GraphCallResult<Storefront.QueryRoot>, Unit> callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GraphCallResult<Storefront.QueryRoot> result;
                    try {
                        Catalogue catalogue = Catalogue.fetch(mHttpClient, mShopDomain);
                        result = new GraphCallResult.Success<Storefront.QueryRoot>(new GraphCallResult.Response<Storefront.QueryRoot>(catalogue.answer(mQuery)));
                    } catch (GraphCallResult.GraphError e) {
                        result = new GraphCallResult.Failure<Storefront.QueryRoot>(e);
                    } catch (RuntimeException e) {
                        result = new GraphCallResult.Failure<Storefront.QueryRoot>(new GraphCallResult.GraphError(e.toString(), e));
                    }
                    final GraphCallResult<Storefront.QueryRoot> finalResult = result;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.invoke(finalResult);
                        }
                    });
                }
            }, "GraphClient-query").start();
        }
    }
}
