// Stand-in for RxHttp's RxHttpPlugins (rxhttp.RxHttpPlugins); RxHttp is served by no registry.
package rxhttp;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Global cache settings. The app sets {@link CacheMode#ONLY_NETWORK}: requests then skip any
 * cache, so the folder and size are only kept.
 */
public final class RxHttpPlugins {
    static File cacheDir;
    static long cacheMaxSize;
    static CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    static List<String> excludeCacheKeys = Arrays.asList();

    private RxHttpPlugins() {
    }

    public static void setCache(File dir, long maxSize, CacheMode mode) {
        cacheDir = dir;
        cacheMaxSize = maxSize;
        cacheMode = mode;
    }

    /** Parameters left out of a request's cache key. */
    public static void setExcludeCacheKeys(String... keys) {
        excludeCacheKeys = Arrays.asList(keys);
    }
}
