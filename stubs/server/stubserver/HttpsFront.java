/*
 * Stand-in for the hosts the app's code names in fixed https URLs (stubs/server), which can't be
 * had: the customer-service host of the leave-message screen (https://android.meiqia.com/) and the
 * shop's API host of the other versions' screens (https://api.shop.example/api/). The run's hosts
 * file (-Djdk.net.hosts.file) names this machine for them; this class listens there on the https
 * port with the key of the run's trust store (-Djavax.net.ssl.trustStore,
 * -Djavax.net.ssl.trustStorePassword), which the build makes with a certificate for those names,
 * and hands every request to the stub server.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class HttpsFront {

	public static final String[] HOSTS = { "android.meiqia.com", "api.shop.example" };

	private static HttpsServer server;

	private HttpsFront() {
	}

	/** Starts the stub server and, once, its https front for HOSTS. */
	public static synchronized void start() {
		StubServer.start();
		if (server != null) {
			return;
		}
		try {
			InetAddress address = InetAddress.getByName(HOSTS[0]);
			for (String host : HOSTS) {
				if (!InetAddress.getByName(host).equals(address) || !address.isLoopbackAddress()) {
					throw new IllegalStateException(host + " is not this machine: run with -Djdk.net.hosts.file");
				}
			}
			String store = System.getProperty("javax.net.ssl.trustStore");
			String password = System.getProperty("javax.net.ssl.trustStorePassword");
			if (store == null || password == null) {
				throw new IllegalStateException("run with -Djavax.net.ssl.trustStore and -Djavax.net.ssl.trustStorePassword");
			}
			KeyStore keys = loadKeyStore(new File(store), password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password.toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			HttpsServer s = HttpsServer.create(new InetSocketAddress(address, 443), 0);
			s.setHttpsConfigurator(new HttpsConfigurator(tls));
			s.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					StubServer.serve(exchange);
				}
			});
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
			server = s;
		} catch (Exception e) {
			throw new IllegalStateException("https front did not start", e);
		}
	}

	/**
	 * The trust store file, which the build makes (pom.xml) with a key pair and a certificate for
	 * HOSTS: the client trusts the certificate of its key entry, the server uses the key.
	 */
	static KeyStore loadKeyStore(File store, String password) throws GeneralSecurityException, IOException {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(store);
		try {
			keys.load(in, password.toCharArray());
		} finally {
			in.close();
		}
		return keys;
	}
}
