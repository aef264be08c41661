package ltd.pte.wavea.collectors;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The https scheme's socket factory. The given key store holds the client's keys; the server is
 * checked against the platform's trusted certificates.
 */
final class KeyStoreSocketFactory extends SSLSocketFactory {

	KeyStoreSocketFactory(KeyStore keyStore)
			throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(keyStore, null);
	}
}
