/*
 * Checks a TLS peer's leaf certificate against the host name it was reached by, using only the
 * certificate's subject alternative name entries. verify takes the first peer certificate and
 * passes it to verifyCertificate. That method picks IP matching when the host parses as an IP
 * address, and DNS matching otherwise. DNS matching runs each dNSName entry through
 * matchesHostPattern, which also handles a single leading wildcard. The class holds no state, and
 * every caller shares the one INSTANCE.
 */
package mod.loader.hook;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import okhttp3.internal.Util;

public final class CertificateHostnameVerifier implements HostnameVerifier {
   public static final CertificateHostnameVerifier INSTANCE = new CertificateHostnameVerifier();

   private CertificateHostnameVerifier() {
   }

   // Subject alternative name types: 7 = iPAddress, 2 = dNSName
   public static List<String> getSubjectAltNames(X509Certificate certificate) {
      // IP entries come first in the result, then DNS entries, and the list is sized up front to
      // hold both.
      List ipAddresses = getSubjectAltNamesOfType(certificate, 7);
      List dnsNames = getSubjectAltNamesOfType(certificate, 2);
      ArrayList result = new ArrayList(ipAddresses.size() + dnsNames.size());
      result.addAll(ipAddresses);
      result.addAll(dnsNames);
      return result;
   }

   private static List<String> getSubjectAltNamesOfType(X509Certificate certificate, int type) {
      ArrayList result = new ArrayList();
      try {
         // Each element is a two-item list of an Integer type tag and a value; for the two types
         // used here the value is a String.
         Collection altNames = certificate.getSubjectAlternativeNames();
         if (altNames == null) {
            // A certificate with no alternative names, or one that fails to parse, gives an empty
            // list, so the match methods then return false.
            return Collections.emptyList();
         }
         Iterator iterator = altNames.iterator();

         while(iterator.hasNext()) {
            List entry = (List)iterator.next();
            // Short, null or untyped entries are skipped instead of failing the whole lookup.
            if (entry != null && entry.size() >= 2) {
               Integer entryType = (Integer)entry.get(0);
               if (entryType != null && entryType == type) {
                  String value = (String)entry.get(1);
                  if (value != null) {
                     result.add(value);
                  }
               }
            }
         }

         return result;
      } catch (CertificateParsingException e) {
         return Collections.emptyList();
      }
   }

   private boolean matchesDnsNames(String host, X509Certificate certificate) {
      // Only the host is lowercased here; matchesHostPattern lowercases the pattern itself.
      host = host.toLowerCase(Locale.US);
      Iterator iterator = getSubjectAltNamesOfType(certificate, 2).iterator();

      // Returns true at the first dNSName entry that matches, and false once the entries run out.
      do {
         if (!iterator.hasNext()) {
            return false;
         }
      } while(!this.matchesHostPattern(host, (String)iterator.next()));

      return true;
   }

   private boolean matchesIpAddresses(String host, X509Certificate certificate) {
      List ipAddresses = getSubjectAltNamesOfType(certificate, 7);
      int size = ipAddresses.size();

      for(int i = 0; i < size; ++i) {
         // The comparison is on text, ignoring case only, so the host must be written the same way
         // as the certificate entry.
         if (host.equalsIgnoreCase((String)ipAddresses.get(i))) {
            return true;
         }
      }

      return false;
   }

   public boolean verifyCertificate(String host, X509Certificate certificate) {
      boolean verified;
      // The choice of method depends on the host's form, so an IP host is never compared against
      // DNS entries.
      if (Util.canParseAsIpAddress(host)) {
         verified = this.matchesIpAddresses(host, certificate);
      } else {
         verified = this.matchesDnsNames(host, certificate);
      }

      return verified;
   }

   public boolean matchesHostPattern(String host, String pattern) {
      // Rejects null, empty, leading-dot and double-trailing-dot names; a single trailing dot is
      // allowed.
      if (host != null && host.length() != 0 && !host.startsWith(".") && !host.endsWith("..")) {
         if (pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
            String normalizedHost = host;
            // Both names get a trailing dot so that "a.com" and "a.com." compare equal.
            if (!host.endsWith(".")) {
               normalizedHost = host + '.';
            }

            // The host parameter is reused here to hold the dotted pattern before it is lowercased
            // into pattern.
            host = pattern;
            if (!pattern.endsWith(".")) {
               host = pattern + '.';
            }

            pattern = host.toLowerCase(Locale.US);
            if (!pattern.contains("*")) {
               return normalizedHost.equals(pattern);
            }

            // Only a single leading "*." wildcard is supported
            if (!pattern.startsWith("*.") || pattern.indexOf(42, 1) != -1) {
               return false;
            }

            // A host shorter than the pattern cannot fill the wildcard with at least one
            // character.
            if (normalizedHost.length() < pattern.length()) {
               return false;
            }

            if ("*.".equals(pattern)) {
               return false;
            }

            // Dropping the '*' leaves the suffix, such as ".example.com.", that the host must end
            // with.
            pattern = pattern.substring(1);
            if (!normalizedHost.endsWith(pattern)) {
               return false;
            }

            // The wildcard must not span more than one label
            int prefixLength = normalizedHost.length() - pattern.length();
            // Example: host "a.example.com." (14 chars) against ".example.com." (13) leaves prefix
            // "a" with no dot, so it matches; "b.a.example.com." leaves "b.a", which has a dot, so
            // it fails.
            if (prefixLength > 0 && normalizedHost.lastIndexOf('.', prefixLength - 1) != -1) {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }

      return true;
   }

   @Override
   public boolean verify(String host, SSLSession session) {
      try {
         // Only the first peer certificate, the leaf, is checked; an unverified peer throws an
         // SSLException, which makes the result false.
         boolean verified = this.verifyCertificate(host, (X509Certificate)session.getPeerCertificates()[0]);
         return verified;
      } catch (SSLException e) {
         return false;
      }
   }
}
