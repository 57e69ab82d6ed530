/*
 * Resolves a host name to all of its addresses through the platform resolver and returns them as a
 * list.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import kotlin.collections.ArraysKt;

final class SystemDnsResolver implements DnsResolver {
    public SystemDnsResolver() {}

    @Override
    public List<InetAddress> lookup(String hostname) {
        try {
            try {
                return ArraysKt.toList(InetAddress.getAllByName(hostname));
            } catch (NullPointerException npe) {
                // A NullPointerException from the platform lookup is rewrapped as
                // UnknownHostException, with the original as its cause.
                UnknownHostException exception = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                exception.initCause(npe);
                throw exception;
            }
        } catch (Throwable thrown) {
            // Any throwable, including the checked UnknownHostException, is rethrown unchanged.
            // This lets lookup avoid a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
