/*
 * Resolves a host name to a list of addresses; DEFAULT delegates to SystemDnsResolver.
 */
package unnamed;

import java.net.InetAddress;
import java.util.List;

public interface DnsResolver {
    DnsResolver DEFAULT = new SystemDnsResolver();

    List<InetAddress> lookup(String hostname);
}
