/*
 * Wraps Apache HttpClient for plain GETs, ranged GETs and POSTs of raw bytes. Every call builds
 * fresh parameters, a new thread-safe connection manager from createConnectionManager and a new
 * DefaultHttpClient, so no connections are shared between calls. createConnectionManager also
 * routes through any system-property proxy via setProxy. A status other than 200, or 206 for the
 * GETs, ends in an IOException with no message, which @SneakyThrows lets escape without a throws
 * clause.
 */
package com.aldero.http;

import java.io.IOException;
import java.security.KeyStore;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 通用的http客户端访问方法
 *
 */
public final class HttpClientUtil {

    @SneakyThrows
    public static String getString(String url) {
        BasicHttpParams params = new BasicHttpParams();
        // Connecting and waiting for data each time out after 15 seconds; redirects are followed
        // automatically.
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams
                .setSoTimeout(params, 15000);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpClientParams.setRedirecting(params, true);

        try {
            ClientConnectionManager tcm = createConnectionManager(params);
            HttpClient httpclient = new DefaultHttpClient(tcm, params);
            HttpGet request = new HttpGet(url);
            // Each call keeps its own response, so threads fetching at once do not read another's.
            HttpResponse response = httpclient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity;
            // 200 and 206 are read alike: the whole body becomes one String in the charset the
            // response declares, or ISO-8859-1 when it declares none.
            if (statusCode == 200) {
                entity = response.getEntity();
                return EntityUtils.toString(entity);
            } else if (statusCode == 206) {
                entity = response.getEntity();
                return EntityUtils.toString(entity);
            } else {
                // Any other status fails without a message, so callers cannot tell which code came
                // back.
                throw new IOException();
            }
        } catch (IOException ex) {
            throw ex;
        }
    }

    /**
     *
     * @param range 为null时表示整体下载，否则为一个range，在这儿为相应线程对应分区，注意传值范例"bytes=20-100"
     */
    @SneakyThrows
    public static HttpEntity getRangeEntity(String url, String range) {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams
                .setSoTimeout(params, 15000);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpClientParams.setRedirecting(params, true);

        try {
            ClientConnectionManager tcm = createConnectionManager(params);
            HttpClient httpclient = new DefaultHttpClient(tcm, params);
            HttpGet request = new HttpGet(url);
            // Without a range the whole file is requested. With "bytes=20-100" the server may
            // answer 206 with those 81 bytes, or 200 with the full body if it ignores ranges, and
            // both are returned alike, so the caller must expect either.
            if (range != null) {
                request.addHeader("Range", range);
            }
            HttpResponse response = httpclient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity;
            if (statusCode == 200) {
                entity = response.getEntity();
                // The entity is returned unread, so the caller reads its content stream and is
                // responsible for consuming it.
                return entity;
            } else if (statusCode == 206) {
                entity = response.getEntity();
                return entity;
            } else {
                throw new IOException();
            }
        } catch (IOException ex) {
            throw ex;
        }
    }

    /**
     * 创建支持http和https的连接管理器，https证书由系统信任库校验
     */
    public static ClientConnectionManager createConnectionManager(
            HttpParams httpParams) {

        SSLSocketFactory sslSocketFactory = SSLSocketFactory
                .getSocketFactory();
        try {
            // An empty key store of the default type, loaded from nothing, goes to the base
            // SSLSocketFactory constructor; certificate trust comes from SystemTrustManager
            // instead.
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            trustStore.load(null, null);
            sslSocketFactory = new SystemTrustSSLSocketFactory(trustStore);
            sslSocketFactory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e1) {
            e1.getMessage();
        }

        // Every client is built with these params: a proxy set in the standard properties
        // (http.proxyHost/http.proxyPort) carries all of its requests.
        setProxy(httpParams);
        // URLs without a port use 80 for http and 443 for https.
        final SchemeRegistry sslRegistry = new SchemeRegistry();
        sslRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        sslRegistry.register(new Scheme("https", sslSocketFactory, 443));
        return new ThreadSafeClientConnManager(httpParams, sslRegistry);

    }

    /** Routes the client through http.proxyHost:http.proxyPort when those properties are set. */
    public static void setProxy(HttpParams httpParams) {
        String proxyHost = System.getProperty("http.proxyHost");
        // Example: http.proxyHost set and http.proxyPort unset gives that host on port 80. An
        // absent or empty host leaves routing direct, and a non-numeric port makes parseInt throw.
        if (proxyHost != null && proxyHost.length() > 0) {
            ConnRouteParams.setDefaultProxy(httpParams, new HttpHost(proxyHost,
                    Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
        }
    }

    @SneakyThrows
    public final String postBytes(String url, final byte[] body) {

        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Socket buffers are 8192 bytes; unlike the GETs, no redirect setting is made here.
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        try {
            ClientConnectionManager tcm = createConnectionManager(params);
            HttpClient httpclient = new DefaultHttpClient(tcm, params);
            HttpPost httppost = new HttpPost(url);
            httppost.addHeader("Content-type",
                    "application/x-java-serialized-object");
            // The bytes are sent as they are.
            httppost.setEntity(new ByteArrayEntity(body));
            HttpResponse response = httpclient.execute(httppost);

            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity());
            } else {
                // retryCount is an instance field starting at 1, so non-200 replies re-post
                // recursively until it reaches 4: on a fresh instance that is one post plus three
                // retries before IOException.
                if (retryCount < 4) {
                    retryCount++;
                    return postBytes(url, body);
                } else {
                    throw new IOException();
                }
            }
        } catch (IOException e) {
            throw e;
        }
    }

    private int retryCount = 1;

}
