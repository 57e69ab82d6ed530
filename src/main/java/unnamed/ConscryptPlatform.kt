/*
 * Plugs Conscrypt into the socket-adapter scheme. The companion factory first checks that
 * Conscrypt is usable on the platform and that it owns the socket, and only then creates an
 * adapter. That adapter sets the ALPN protocol list and reads back the negotiated protocol.
 */
package unnamed

import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

/** Socket adapter that configures ALPN on Conscrypt sockets. */
class ConscryptPlatform : SocketAdapter {

    override fun isSupported(sslSocket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(sslSocket)
    }

    /**
     * Each call rechecks the socket, so a socket Conscrypt doesn't own is left untouched; the
     * hostname is not used.
     */
    override fun configureProtocols(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (!isSupported(sslSocket)) return

        Conscrypt.setUseSessionTickets(sslSocket, true)
        Conscrypt.setApplicationProtocols(sslSocket, Platform.alpnProtocolNames(protocols).toTypedArray())
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // Gives null instead of failing for sockets Conscrypt does not own.
        return if (!isSupported(sslSocket)) null else Conscrypt.getApplicationProtocol(sslSocket)
    }

    override fun isPlatformSupported() = ConscryptSupport.isSupported()

    companion object {
        @JvmStatic
        val factory: DeferredSocketAdapter.Factory = object : DeferredSocketAdapter.Factory {

            override fun isSupported(sslSocket: SSLSocket): Boolean =
                    ConscryptSupport.isSupported() && Conscrypt.isConscrypt(sslSocket)

            override fun create(sslSocket: SSLSocket): SocketAdapter = ConscryptPlatform()
        }
    }
}
