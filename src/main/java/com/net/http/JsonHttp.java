package com.net.http;

import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * Json方式post提交
 *
 * <p><b>使用示例:</b></br>
 * <pre>
 *	JsonHttp.postJson(url, new BasicNameValuePair("param1", "参数1"));
 * </pre>
 * </p>
 */
public final class JsonHttp {

	/**
	 * POST方法提交
	 * 
	 * @param url [必填] 请求地址
	 * @param nameValuePairs [必填] 提交到服务器的参数
	 * 
	 * @return String 服务器响应内容,提交失败时为null
	 */
	public static String postJson(String url,
			NameValuePair... nameValuePairs) {
		HttpPost httpRequest = new HttpPost(url);
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < nameValuePairs.length; i++) {
				NameValuePair nameValuePair = nameValuePairs[i];
				json.put(nameValuePair.getName(), nameValuePair.getValue());
			}
		} catch (JSONException e) {
			throw JsonHttp.<RuntimeException>rethrow(e);
		}
		String result = null;
		try {

			StringEntity stringEntity = new StringEntity(json.toString(), HTTP.UTF_8);
			httpRequest.setEntity(stringEntity);
			HttpResponse httpResponse = createHttpClient().execute(httpRequest);
			result = EntityUtils.toString(httpResponse.getEntity());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 创建httpClient对象
	 * 
	 * @return HttpClient
	 */
	private static HttpClient createHttpClient() {
		DefaultHttpClient client = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);
			SSLSocketFactory socketFactory = new TlsSocketFactory(trustStore);

			socketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// 使用系统代理设置(http.proxyHost/http.proxyPort)
			String proxyHost = System.getProperty("http.proxyHost");
			if (proxyHost != null && proxyHost.length() > 0) {
				ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost,
						Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
			}

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", socketFactory, 443));

			ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(
					params, registry);

			client = new DefaultHttpClient(connectionManager, params);
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}

	/** 原样抛出受检异常,不做包装 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
