/*
 * Captures the TLS parameters of an SSL session as an immutable value: protocol version, cipher
 * suite, and peer and local certificate lists. fromSession is the only way to build one. equals
 * and hashCode compare all four parts, so handshakes can be matched as values.
 */
package mod.loader.hook;

import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import okhttp3.CipherSuite;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;

public final class Handshake {
    private final CipherSuite cipherSuite;
    private final List<Certificate> localCertificates;
    private final List<Certificate> peerCertificates;
    private final TlsVersion tlsVersion;

    private Handshake(TlsVersion tlsVersion2, CipherSuite suite, List<Certificate> list, List<Certificate> list2) {
        this.tlsVersion = tlsVersion2;
        this.cipherSuite = suite;
        this.peerCertificates = list;
        this.localCertificates = list2;
    }

    /**
     * Reads the cipher suite before the protocol, so a session missing both fails with the
     * cipherSuite message; either null ends in IllegalStateException.
     */
    public static Handshake fromSession(SSLSession sSLSession) {
        Certificate[] certificateArr;
        String cipherSuite2 = sSLSession.getCipherSuite();
        if (cipherSuite2 != null) {
            CipherSuite suite = CipherSuite.forJavaName(cipherSuite2);
            String protocol = sSLSession.getProtocol();
            if (protocol != null) {
                TlsVersion forJavaName = TlsVersion.forJavaName(protocol);
                // An unverified peer is not an error here; it yields an empty peer certificate
                // list.
                try {
                    certificateArr = sSLSession.getPeerCertificates();
                } catch (SSLPeerUnverifiedException unused) {
                    certificateArr = null;
                }
                List peerList = certificateArr != null ? Util.immutableListOf(certificateArr) : Collections.emptyList();
                Certificate[] localCertificates2 = sSLSession.getLocalCertificates();
                // Missing local certificates likewise become an empty list, so neither list field
                // is ever null.
                return new Handshake(forJavaName, suite, peerList, localCertificates2 != null ? Util.immutableListOf(localCertificates2) : Collections.emptyList());
            }
            throw new IllegalStateException("tlsVersion == null");
        }
        throw new IllegalStateException("cipherSuite == null");
    }

    public CipherSuite cipherSuite() {
        return this.cipherSuite;
    }

    public List<Certificate> peerCertificates() {
        return this.peerCertificates;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(obj instanceof Handshake)) {
            return false;
        }
        Handshake handshake = (Handshake) obj;
        if (this.tlsVersion.equals(handshake.tlsVersion) && this.cipherSuite.equals(handshake.cipherSuite) && this.peerCertificates.equals(handshake.peerCertificates) && this.localCertificates.equals(handshake.localCertificates)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The usual 31-multiplier combination, starting from 527 (17 times 31), folded over the
        // version, the suite and both certificate lists.
        return ((((((527 + this.tlsVersion.hashCode()) * 31) + this.cipherSuite.hashCode()) * 31) + this.peerCertificates.hashCode()) * 31) + this.localCertificates.hashCode();
    }
}
