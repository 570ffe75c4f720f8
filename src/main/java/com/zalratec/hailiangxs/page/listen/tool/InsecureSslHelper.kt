/*
 * Supplies a TLS socket factory, trust manager and hostname verifier that pass every decision to
 * the platform defaults: the trust manager forwards each check to the default X509 trust manager,
 * the socket factory is built from it on first use, and the verifier calls the default HTTPS
 * hostname verifier.
 */
package com.zalratec.hailiangxs.page.listen.tool

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object InsecureSslHelper {
    private val TRUST_MANAGER: X509TrustManager = object : X509TrustManager {
        // Delegates certificate checks to the platform's default trust store
        private val platformTrustManager: X509TrustManager by lazy {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the platform's default trust store; this lazy
            // block runs on the first check, and first() throws if no X509 manager is returned.
            factory.init(null as KeyStore?)
            factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            platformTrustManager.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            platformTrustManager.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return platformTrustManager.acceptedIssuers
        }
    }

    /**
     * Built lazily, so trustManager, declared below, is already set when the context is
     * initialized; any setup failure surfaces as a RuntimeException on first access.
     */
    val unsafeSSLSocketFactory: SSLSocketFactory by lazy {
        try {
            val sc = SSLContext.getInstance("SSL")
            sc.init(null, arrayOf(trustManager), SecureRandom())
            sc.socketFactory
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    val hostnameVerifier: HostnameVerifier = HostnameVerifier { s, sslSession -> verifyHostname(s, sslSession) }
    val trustManager: X509TrustManager = TRUST_MANAGER

    private fun verifyHostname(s: String, sslSession: SSLSession): Boolean {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession)
    }
}
