// Replacement for lzy okhttputils' CacheMode: the app only asks for requests without a cache,
// which is what every request here does.
package com.lzy.okhttputils.cache;

public enum CacheMode {
    NO_CACHE
}
