// Stand-in for RxHttp's CacheMode (rxhttp.wrapper.cahce.CacheMode); RxHttp is served by no registry.
package rxhttp;

/** How requests use the cache: the app only asks for the network. */
public enum CacheMode {
    /**
     * RxHttp also has cache-reading modes; this stub has only this one.
     */
    ONLY_NETWORK
}
