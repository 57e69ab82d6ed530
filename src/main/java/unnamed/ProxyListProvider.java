/*
 * Computes the proxy list for a request URL. An explicitly set proxy wins; otherwise the address's
 * ProxySelector is asked, and NO_PROXY is the fallback.
 */
package unnamed;

import java.net.Proxy;
import java.net.URI;
import java.util.List;

final class ProxyListProvider extends LambdaBase implements Producer<List<? extends Proxy>> {

    final Proxy proxy;
    final ProxyRouteSelector owner;
    final RequestUrl request;

    @Override
    public final List<Proxy> invoke() {
        if (this.proxy != null) {
            return CollectionUtils.singleItemList(this.proxy);
        }
        URI uri = this.request.uri();
        // A URI with no host skips the selector and gets NO_PROXY directly.
        if (uri.getHost() == null) {
            return ListUtils.immutableListOf(new Proxy[]{Proxy.NO_PROXY});
        }
        List<Proxy> proxiesOrNull = ProxyRouteSelector.getAddress(owner).proxySelector().select(uri);
        // A null or empty selector result also falls back to NO_PROXY, so every branch returns a
        // non-empty list.
        if (proxiesOrNull != null && !proxiesOrNull.isEmpty()) {
            return ListUtils.toImmutableList(proxiesOrNull);
        }
        return ListUtils.immutableListOf(new Proxy[]{Proxy.NO_PROXY});
    }

    ProxyListProvider(ProxyRouteSelector selector, Proxy proxy, RequestUrl url) {
        super(0);
        this.owner = selector;
        this.proxy = proxy;
        this.request = url;
    }

}
