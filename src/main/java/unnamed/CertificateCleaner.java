/*
 * Abstract hook that takes a certificate chain and a hostname and returns a certificate list.
 */
package unnamed;

import java.security.cert.Certificate;
import java.util.List;

public abstract class CertificateCleaner {
    public abstract List<Certificate> cleanCertificates(List<? extends Certificate> chain, String hostname);
}
