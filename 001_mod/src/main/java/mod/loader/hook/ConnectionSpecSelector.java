/*
 * Picks which TLS connection spec to apply to each successive SSL socket attempt and decides
 * whether a failed attempt may be retried. configureSecureSocket searches the spec list from a
 * saved index, applies the first compatible spec and records whether any later spec could still
 * fit; shouldRetry then weighs that record against the exception type. The index and both flags
 * persist across calls, so configureSecureSocket must run for an attempt before shouldRetry judges
 * its failure.
 */
package mod.loader.hook;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownServiceException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSocket;

import okhttp3.ConnectionSpec;

public final class ConnectionSpecSelector {
    private boolean isFallbackPossible;
    private boolean isFallback;
    /**
     * Start of the next search; it moves past each spec that gets applied, so a retry never
     * applies the same spec twice.
     */
    private int nextModeIndex = 0;
    private final List<ConnectionSpec> connectionSpecs;

    public ConnectionSpecSelector(List<ConnectionSpec> connectionSpecs) {
        this.connectionSpecs  = connectionSpecs;
    }

    private boolean isCompatibleFrom(  SSLSocket socket) {
        for (int i = this.nextModeIndex; i < this.connectionSpecs.size(); ++i) {
            if (this.connectionSpecs.get(i).isCompatible(socket)) {
                return true;
            }
        }

        return false;
    }

    public   ConnectionSpec configureSecureSocket(
              SSLSocket socket) throws IOException {
        ConnectionSpec spec = null;
        int i = this.nextModeIndex;

        for (int size = this.connectionSpecs.size(); i < size; ++i) {
            ConnectionSpec candidate = this.connectionSpecs.get(i);
            if (candidate.isCompatible(socket)) {
                spec = candidate;
                this.nextModeIndex = i + 1;
                break;
            }
        }

        if (spec == null) {
            throw new UnknownServiceException("Unable to find acceptable protocols. isFallback=" + this.isFallback + ", modes=" + this.connectionSpecs + ", supported protocols=" + Arrays.toString(socket.getEnabledProtocols()));
        } else {
            // Checked after nextModeIndex has moved, so it only asks whether a spec after the
            // chosen one could serve a fallback attempt.
            this.isFallbackPossible = this.isCompatibleFrom(socket);
            spec.apply$okhttp(socket, this.isFallback);
            return spec;
        }
    }

    public boolean shouldRetry(  IOException e) {
        // Set before any decision, so the next configureSecureSocket applies its spec in fallback
        // mode even when this call returns false.
        this.isFallback = true;
        boolean retry;
        if (!this.isFallbackPossible) {
            retry = false;
        } else if (e instanceof ProtocolException) {
            retry = false;
        } else if (e instanceof InterruptedIOException) {
            retry = false;
        } else if (e instanceof SSLHandshakeException && e.getCause() instanceof CertificateException) {
            retry = false;
        } else {
            // Only SSL handshake or SSL protocol failures remain retryable; a plain IOException
            // returns false even when a later spec fits.
            retry = e instanceof SSLPeerUnverifiedException ? false : e instanceof SSLHandshakeException || e instanceof SSLProtocolException;
        }

        return retry;
    }
}
