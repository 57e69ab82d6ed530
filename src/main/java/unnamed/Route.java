/*
 * Immutable description of one connection path: the target address, the proxy used and the
 * resolved socket address. Equality and hashing use all three, while toString shows only the
 * socket address.
 */
package unnamed;

import java.net.InetSocketAddress;
import java.net.Proxy;

public final class Route {
    private final Address address;
    private final Proxy proxy;
    private final InetSocketAddress socketAddress;

    public Route(
         Address address,
         Proxy proxy,
         InetSocketAddress socketAddress
    ) {
        Preconditions.checkParameterNotNull(address, "address");
        Preconditions.checkParameterNotNull(proxy, "proxy");
        Preconditions.checkParameterNotNull(socketAddress, "socketAddress");
        this.address = address;
        this.proxy = proxy;
        this.socketAddress = socketAddress;
    }

    public final Address getAddress() {
        return this.address;
    }

    public final Proxy getProxy() {
        return this.proxy;
    }

    /**
     * True only when the address has an SSL socket factory and the proxy is of HTTP type; an
     * address without that factory, or a SOCKS or direct proxy, gives false.
     */
    public final boolean hasHttpProxy() {
        return this.address.sslSocketFactory() != null && this.proxy.type() == Proxy.Type.HTTP;
    }

    public final InetSocketAddress getSocketAddress() {
        return this.socketAddress;
    }

    @Override
    public boolean equals(Object obj) {
       if (obj instanceof Route) {
          Route other = (Route) obj;
          return Preconditions.areEqual(other.address, this.address) && Preconditions.areEqual(other.proxy, this.proxy)
                  && Preconditions.areEqual(other.socketAddress, this.socketAddress);
       }
       return false;
    }

    @Override
    public int hashCode() {
       // 527 is 17 × 31 written out, so the hash follows the 17-then-31 pattern over address,
       // proxy and socket address, in that order.
       int result = 527 + this.address.hashCode();
       result = 31 * result + this.proxy.hashCode();
       result = 31 * result + this.socketAddress.hashCode();
       return result;
    }

    @Override
    public String toString() {
       return PreferenceUtils.newStringBuilder("Route{").append(this.socketAddress).append('}').toString();
    }
 }
