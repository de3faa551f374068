/* Stand-in for the OkGo HTTP library's cache modes (the library is not on Maven Central). */
package com.lzy.okgo.cache;

/**
 * The library has more modes than these two.
 */
public enum CacheMode {
    // The answer is kept in CacheManager.
    DEFAULT,
    NO_CACHE
}
