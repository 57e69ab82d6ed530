/*
 * Supplies a connection's peer certificate chain on demand, with each certificate cast to
 * X509Certificate; the !! throws when the connection has no handshake.
 */
package unnamed

import java.security.cert.X509Certificate
import kotlin.jvm.internal.Lambda

internal class PeerCertificatesSupplier(
    private val connection: RealConnection
) : Lambda<List<X509Certificate>>(0), () -> List<X509Certificate> {

    override fun invoke(): List<X509Certificate> {
        return RealConnection.handshakeOf(connection)!!.peerCertificates().map { it as X509Certificate }
    }
}
