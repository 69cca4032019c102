/*
 * Apache HttpClient socket factory whose sockets come from its own TLS SSLContext, which uses
 * SystemTrustManager to check certificates.
 */
package cn.elvetro.manga.logic;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * getInstance runs during field initialization, so its NoSuchAlgorithmException surfaces
	 * through the constructor's throws clause.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		// Supplies only the trust manager, with no key managers and default randomness. Both
		// createSocket overrides take sockets from this context, not from the truststore given to
		// super.
		this.sslContext.init(null, new TrustManager[] { new SystemTrustManager(this) }, null);
	}

	@Override
	public final Socket createSocket() throws IOException {
		return this.sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
