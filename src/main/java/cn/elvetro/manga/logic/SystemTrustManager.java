/*
 * Wraps the platform's default X509 trust manager and passes client and server certificate checks
 * to it. TlsSocketFactory installs it in its SSL context.
 */
package cn.elvetro.manga.logic;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class SystemTrustManager implements X509TrustManager {
	final TlsSocketFactory factory;
	private X509TrustManager systemTrustManager;

	SystemTrustManager(TlsSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
		this.factory = factory;
		// Validate certificates against the platform's default trusted CAs
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init((KeyStore) null);
		// Keeps the first X509TrustManager found, and if none exists the field stays null.
		for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
			if (trustManager instanceof X509TrustManager) {
				systemTrustManager = (X509TrustManager) trustManager;
				break;
			}
		}
	}
	
	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Without a delegate every check fails instead of passing.
		if (systemTrustManager == null)
			throw new CertificateException("No system trust manager available");
		systemTrustManager.checkClientTrusted(chain, authType);
	}

	/**
	 * A rejected chain makes the delegate throw CertificateException, which ends the TLS
	 * handshake.
	 */
	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (systemTrustManager == null)
			throw new CertificateException("No system trust manager available");
		systemTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		// Returns an empty array instead of null when no delegate was found.
		return systemTrustManager == null ? new X509Certificate[0] : systemTrustManager.getAcceptedIssuers();
	}
}
