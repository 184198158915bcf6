/*
 * Indexes X.509 certificates by subject name and, for a given certificate, returns the first
 * indexed certificate whose subject equals that certificate's issuer and whose public key verifies
 * its signature. Equality and hash code come from the index alone, so two instances holding the
 * same certificate sets per subject compare equal.
 */
package mod.loader.hook;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;
import okhttp3.internal.tls.TrustRootIndex;

/**
 * Trova l'emittente di un certificato X.509 in un insieme di certificati indicizzati per soggetto.
 */
public final class CertificateChainVerifier implements TrustRootIndex {

    /**
     * Insertion-ordered, so candidates for one subject are tried in the order they were passed to
     * the constructor.
     */
    private final Map<X500Principal, Set<X509Certificate>> certsBySubject
        = new LinkedHashMap<>();

    public CertificateChainVerifier(X509Certificate... certificatesChain) {
        for (X509Certificate cer : certificatesChain) {
            X500Principal subject = cer.getSubjectX500Principal();
            // Certificates sharing a subject are grouped in one set; a repeated certificate is
            // stored once because the set ignores duplicates.
            Set<X509Certificate> alreadyCer = certsBySubject.get(subject);
            if (null == alreadyCer) {
                alreadyCer = new LinkedHashSet<>(1);
                certsBySubject.put(subject, alreadyCer);
            }
            alreadyCer.add(cer);
        }
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        X509Certificate issuer = null;
        X500Principal subject = cert.getIssuerX500Principal();
        Set<X509Certificate> possibleIssuers = certsBySubject.get(subject);
        // When no certificate has the issuer's name as its subject, null is returned without any
        // signature check.
        if (possibleIssuers == null) {
            return null;
        }
        for (X509Certificate possibleIssuer : possibleIssuers) {
            PublicKey publicKey = possibleIssuer.getPublicKey();
            // verify throws when this key did not sign cert; any exception moves on to the next
            // candidate, and if none verifies, issuer stays null.
            try {
                cert.verify(publicKey);
                issuer = possibleIssuer;
                break;
            } catch (Exception ignored) {
                // This is not the issuer; try another
            }
        }
        return issuer;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CertificateChainVerifier)) {
            return false;
        }
        CertificateChainVerifier that = (CertificateChainVerifier) o;
        return that.certsBySubject.equals(certsBySubject);
    }

    @Override
    public int hashCode() {
        return certsBySubject.hashCode();
    }

}
