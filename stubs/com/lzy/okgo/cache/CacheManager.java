/* Stand-in for the OkGo HTTP library's response cache (the library is not on Maven Central). */
package com.lzy.okgo.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Here the cache lives in memory; the library keeps its cache in a database.
 */
public class CacheManager {
    public static final CacheManager INSTANCE = new CacheManager();

    // Answers kept by GetRequest, by URL.
    public final Map<String, Object> entries = new ConcurrentHashMap<>();

    public void clear() {
        entries.clear();
    }
}
