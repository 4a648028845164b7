package com.bridanor.profriend.client.utility;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Deploys the certificate of the server, so that the client's HTTPS
 * connections trust it.
 */
public class CertUtil
{
	private static final Log LOG = LogFactory.getLog(CertUtil.class);

	private static final String DEFAULT_PASSPHRASE = "changeit";

	/**
	 * Fetches the certificate chain the server shows over TLS, writes it into
	 * the trust store file and makes it the trust store of the HTTPS
	 * connections opened from now on.
	 * 
	 * @param passphrase
	 *            password of the trust store, null for "changeit"
	 * @return true when the trust store was written
	 */
	public static boolean deployCertificate(String host, int port, String passphrase, String trustStoreFile)
	{
		char[] password = (passphrase == null ? DEFAULT_PASSPHRASE : passphrase).toCharArray();
		try
		{
			// Trust whatever the server shows, only to read its chain.
			final X509Certificate[][] chain = new X509Certificate[1][];
			SSLContext fetchContext = SSLContext.getInstance("TLS");
			fetchContext.init(null, new TrustManager[] { new X509TrustManager()
			{
				public void checkClientTrusted(X509Certificate[] certs, String authType)
				{
				}

				public void checkServerTrusted(X509Certificate[] certs, String authType)
				{
					chain[0] = certs;
				}

				public X509Certificate[] getAcceptedIssuers()
				{
					return new X509Certificate[0];
				}
			} }, null);
			SSLSocket socket = (SSLSocket) fetchContext.getSocketFactory().createSocket(host, port);
			try
			{
				socket.setSoTimeout(10000);
				socket.startHandshake();
			}
			finally
			{
				socket.close();
			}

			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, password);
			for (int i = 0; i < chain[0].length; i++)
			{
				trustStore.setCertificateEntry(host + "-" + i, chain[0][i]);
			}
			OutputStream os = new FileOutputStream(trustStoreFile);
			try
			{
				trustStore.store(os, password);
			}
			finally
			{
				os.close();
			}

			// The JVM reads javax.net.ssl.trustStore once, at its first HTTPS
			// connection, so the new store is handed to the connections directly.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trustStore);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, tmf.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			return true;
		}
		catch (Exception e)
		{
			if (LOG.isErrorEnabled())
			{
				LOG.error("Can not deploy the certificate of " + host + ":" + port, e);
			}
			return false;
		}
	}
}
