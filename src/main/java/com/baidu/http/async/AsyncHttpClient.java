/*
 * Sends GET requests through a shared Apache HTTP client and runs each one as a RequestTask on a
 * cached thread pool. The constructor builds the connection settings, a registry for http and
 * https, a thread-safe connection manager, one shared HttpContext, interceptors bound to this
 * instance and a retry handler. sendGetRequest records each task and its Future under the caller's
 * Context, and cancelRequests later takes that Context's entries to abort and interrupt them.
 * Cookie, timeout and enabled queries go to the client.
 */
package com.baidu.http.async;

import android.content.Context;

import com.baidu.sdk.util.AsyncThreadFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public final class AsyncHttpClient {
	private Context context;
	/**
	 * A cached pool gives each submitted task an idle or new thread, so the pool does not limit
	 * concurrency; only the connection limits set below do.
	 */
	private ThreadPoolExecutor threadPool;

	private static int socketTimeout = 30 * 1000;
	private static int maxConnectionsPerRoute = 20;

	/**
	 * Created empty in the constructor; sendGetRequest uses its own headers parameter, not this
	 * map.
	 */
	final Map headers;

	private final AppHttpClient client;
	private final HttpContext httpContext;
	/**
	 * Both maps are keyed weakly by the caller's Context and hold lists of WeakReference, so this
	 * bookkeeping keeps neither a Context nor a finished task or Future alive; collected referents
	 * are skipped on cancel.
	 */
	private final Map futureMap;
    private final Map requestTaskMap;
	
	public AsyncHttpClient(final Context context) {
	    // Only the application context is kept, so this long-lived client does not hold on to an
	    // Activity; it is the context later passed to clearCookies.
	    this.context = context.getApplicationContext();    
	    
	    HttpParams httpParams = new BasicHttpParams();
        // Waiting for a pooled connection and connecting each give up after 10 s, while reads time
        // out after socketTimeout (30 s).
        ConnManagerParams.setTimeout(httpParams, 10000);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(maxConnectionsPerRoute));
        // The total of 20 equals the per-route limit of 20, so one host may take the whole pool.
        ConnManagerParams.setMaxTotalConnections(httpParams, 20);
        HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        // Automatic redirects are off because RequestTask follows 301, 302, 303 and 307 itself,
        // copying the headers and detecting loops.
        HttpClientParams.setRedirecting(httpParams, false);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(httpParams, "Apache-HttpClient/APPSEARCH (java 1.5)");
        
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        ClientConnectionManager clientConnectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        
        // This is set on the same params object that is handed to the client below.
        httpParams.setParameter("http.protocol.allow-circular-redirects", true);
        
        // One context is shared by every request this client runs; SyncBasicHttpContext
        // synchronizes attribute access, since tasks run on several pool threads.
        httpContext = new SyncBasicHttpContext(new BasicHttpContext());
        client = new AppHttpClient(context, "", clientConnectionManager, httpParams); 
        client.addRequestInterceptor(new AsyncRequestInterceptor(this));
        client.addResponseInterceptor(new AsyncResponseInterceptor(this));
        client.setHttpRequestRetryHandler(new RetryHandler());
        
        threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool(
                new AsyncThreadFactory("AsyncHttpClient"));
        
        futureMap = new WeakHashMap();
        requestTaskMap = new WeakHashMap();
        headers = new HashMap();
	}
	
	/**
	 * Cancel request.
	 * 
	 * @param context
	 *            Context for cancel request.
	 * @param responseHandler
	 *            Response handler.
	 */
	public final void cancelRequests(Context context, ProgressResponseHandler responseHandler) {
	    // Clearing rangeEnabled makes a running RequestTask stop after its current response
	    // instead of requesting the next Range part, and together with the cancelled flag this
	    // makes it send a cancel message.
	    if (responseHandler != null) {
	        responseHandler.rangeEnabled = false;
	    }
	    
		// Tasks are flagged and aborted before their Futures are cancelled. remove drops the
		// Context's lists so they are not processed twice, and a request sent with a null Context
		// was never recorded, so it is not found here.
		List requestList = (List) requestTaskMap.remove(context);
		if (requestList != null) {
			Iterator i = requestList.iterator();
			while (i.hasNext()) {
				RequestTask requestTask = (RequestTask) ((WeakReference) i.next()).get();
				if (requestTask != null) {
					requestTask.cancelled = true;
					requestTask.abort();
				}
			}
		}
		
		List requestHandles = (List) futureMap.remove(context);
		if (requestHandles != null) {
			Iterator i = requestHandles.iterator();
			while (i.hasNext()) {
				Future future = (Future) ((WeakReference) i.next()).get();
				if (future != null) {
					// cancel(true) also interrupts the pool thread if the task is running.
					future.cancel(true);
				}
			}
		}
	}
	
	/**
     * Send get request.
     * 
     * @param context
     *            Context for get request.
     * @param url
     *            Url for get request.
     * @param headers
     *			  Extra headers.
     * @param responseHandler
     *            Response handler.	
     */
	public final void sendGetRequest(Context context, String url, HashMap headers, ResponseHandler responseHandler) {
	    HttpUriRequest request;
	    try {
	        // A malformed URL is reported to responseHandler on the caller's thread, and nothing
	        // is queued.
	        request = new HttpGet(url);
	    } catch (IllegalArgumentException e) {
	        responseHandler.onFailure(e);
	        return;
	    }
	    
	    // headers must be non-null; an empty map leaves the request's headers untouched.
	    if (headers.size() > 0) {
	        Header[] requestHeaders = new Header[headers.size()];
	        // The array follows HashMap iteration order; two entries fill slots 0 and 1 in
	        // whatever order keySet yields.
	        Iterator iterator = headers.keySet().iterator();
            int counter = 0;
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                requestHeaders[counter] = new BasicHeader(name, (String) headers.get(name));
                counter++;
            }
            // setHeaders replaces every header already on the request with this array.
            request.setHeaders(requestHeaders);
	    }
	    
	    RequestTask requestTask = new RequestTask(client, httpContext, request, responseHandler);
        Future future = threadPool.submit(requestTask);

        // Recording happens after submit, so a short task may already be done; cancelling a
        // completed Future later has no effect.
        if (context != null) {
            List requestList = (List) futureMap.get(context);
            if (requestList == null) {
                requestList = new LinkedList();
                futureMap.put(context, requestList);
            }
            requestList.add(new WeakReference(future));

            requestList = (List) requestTaskMap.get(context);
            if (requestList == null) {
                requestList = new LinkedList();
                requestTaskMap.put(context, requestList);
            }
            requestList.add(new WeakReference(requestTask));
        }
	}
	
	/**
     * Check whether http client enabled.
     * @return True if enabled, else false.
     */
	public final boolean isEnabled() {
	    return client.isEnabled();
	}
	
	/**
     * Get socket timeout.
     * @return Socket timeout value.
     */
	public final int getSocketTimeout() {
	    return client.getSocketTimeout();
	}
	
	/**
     * Clear cookies.
     */
	public final void clearCookies() {
	    // Uses the stored application context, not a caller's.
	    client.clearCookies(context, "");
	}
}
