/*
 * Runs one HTTP request on a pool thread and repeats it until it finishes, is cancelled or runs
 * out of retries. Each pass of the loop executes the current request and then does one of two
 * things: it follows a redirect by swapping in a new GET and restarting the pass, or it hands the
 * response to the ResponseHandler and records the bytes done. For a ProgressResponseHandler,
 * setRangeHeader then rewrites the Range header so the next pass fetches the following part.
 * Failures are written to a text log and passed to the client's retry handler; when that handler
 * refuses, the log becomes a ConnectException reported to the handler.
 */
package com.baidu.http.async;

import android.os.Process;
import android.os.SystemClock;

import com.baidu.sdk.download.core.DownloadManager;
import com.baidu.sdk.download.core.DownloadProgress;
import com.baidu.sdk.download.model.DownloadInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ConnectException;
import java.util.HashSet;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.RedirectException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

final class RequestTask implements Runnable {
    private final AbstractHttpClient httpClient;
    private final HttpContext httpContext;
    
    /**
     * Not final: a redirect replaces it with a new GET, and setRangeHeader and the error paths
     * change its headers between passes.
     */
    private HttpUriRequest request;
    
    private final ResponseHandler responseHandler;
    /**
     * Set from another thread by AsyncHttpClient.cancelRequests and checked before and after each
     * execute.
     */
    public boolean cancelled = false;
    
    /**
     * Counts attempts since the last 200 or 206 response and is handed to the retry handler.
     */
    private int retryCount = 0;
    /**
     * The largest count returned by processResponse so far, used as the resume point for the next
     * Range.
     */
    private long downloadedBytes = 0;
    private boolean usesProgressHandler;
    /**
     * Seeded with the first URL, so a Location pointing back to any URL already requested ends the
     * request.
     */
    private HashSet visitedUrls;

    public RequestTask(AbstractHttpClient httpClient, HttpContext httpContext, HttpUriRequest httpRequest,
            ResponseHandler responseHandler) {
        this.httpClient = httpClient;
        this.httpContext = httpContext;
        this.request = httpRequest;
        this.responseHandler = responseHandler;
        if (responseHandler instanceof ProgressResponseHandler)
            this.usesProgressHandler = true;
        this.visitedUrls = new HashSet();
        this.visitedUrls.add(httpRequest.getURI().toString());
    }
    
    /**
     * Rewrites the Range header to continue where the download stopped and returns true if there
     * is more to fetch. Skipped for download status 1004 or 1006, and when the request carries no
     * Range header (the whole file was asked for, as after a 403).
     */
    private boolean setRangeHeader(boolean force) {
        if ((this.responseHandler instanceof ProgressResponseHandler)
                && (((ProgressResponseHandler) this.responseHandler).downloadInfo.status != 1004)
                && (((ProgressResponseHandler) this.responseHandler).downloadInfo.status != 1006)) {
            DownloadInfo downloadInfo = ((ProgressResponseHandler) this.responseHandler).downloadInfo;
            if (request.getFirstHeader("Range") == null)
                return false;
            // "bytes=100-199" splits on '=' and '-' into bytes, 100, 199, while "bytes=100-" gives
            // only bytes, 100.
            String[] range = request.getFirstHeader("Range").getValue().trim().split("[=-]");
            String firstByteString = "";
            String lastByteString = "";
            if ((range != null) && (range.length > 2)) {
                firstByteString = range[1].trim();
                lastByteString = range[2].trim();
            } else if ((range != null) && (range.length > 1))
                firstByteString = range[1].trim();
            long firstByte = 0;
            long lastByte = 0;
            // firstByte is parsed first, so for an open range the failed parse of the empty end
            // still leaves firstByte set, and lastByte stays 0.
            try {
                firstByte = Long.valueOf(firstByteString).longValue();
                lastByte = Long.valueOf(lastByteString).longValue();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            long nextByte;
            // With header bytes=1000-, downloadedBytes 5000 and no force, nextByte becomes 5000;
            // with downloadedBytes 800 the start 1000 is kept. A forced call asks the download's
            // ranges for the next start after firstByte.
            if (force)
                nextByte = downloadInfo.ranges.getNextStart(firstByte);
            else if (this.downloadedBytes > firstByte)
                nextByte = this.downloadedBytes;
            else
                nextByte = firstByte;
            long maxByte = downloadInfo.ranges.getEnd(firstByte);
            // An unbounded part always resumes from the next start given by the ranges and sends
            // an open-ended header.
            if (maxByte == Long.MAX_VALUE) {
                nextByte = downloadInfo.ranges.getNextStart(firstByte);
                lastByteString = "";
            }
            if (nextByte < maxByte) {
                if ((maxByte != Long.MAX_VALUE)
                        && DownloadManager.getInstance(null).getEnvironment().getRangePolicy().isChunked())
                    lastByteString = String.valueOf(nextByte + 307200L - 1L < maxByte ? nextByte + 307200L - 2L :maxByte - 1L);              
                this.request.setHeader("Range", "bytes=" + nextByte + "-" + lastByteString);
                return true;
            }
            // Nothing is left before maxByte, so the caller stops.
            return false;
        }
        return false;
    }
    
    /**
     * Called from cancelRequests on another thread; a request type that cannot abort only prints
     * the exception.
     */
    public final void abort() {
        try {
            request.abort();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public final void run() {
        // The lowered priority stays with the pool thread after this task ends.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // Stays true while the loop should go on; it becomes false only when a failure must not be
        // retried.
        boolean retryCheck = true;
        try {
            if (responseHandler != null) {
                responseHandler.sendStartMessage();
            }

            HttpRequestRetryHandler retryHandler = httpClient.getHttpRequestRetryHandler();
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            
            do {
                try {
                    if (!cancelled) {
                        try {
                            HttpResponse response = httpClient.execute(request, httpContext);
                            // A successful status resets the retry count, so the retry limit
                            // counts consecutive failures.
                            if ((response.getStatusLine().getStatusCode() == 200)
                                    || (response.getStatusLine().getStatusCode() == 206))
                                this.retryCount = 0;
                            if (((response.getStatusLine().getStatusCode() == 301)
                                    || (response.getStatusLine().getStatusCode() == 302)
                                    || (response.getStatusLine().getStatusCode() == 303)
                                    || (response.getStatusLine().getStatusCode() == 307))
                                    && 
                                    (response.getFirstHeader("Location") != null)) {
                                // The old Host header is dropped so it is not copied to the new
                                // location; every other header, Range included, carries over.
                                request.removeHeaders("host");
                                Header[] headers = request.getAllHeaders();
                                String locationHeader = response.getFirstHeader("Location").getValue();
                                // A Location seen twice, as in A to B to A, ends the loop without
                                // a retry.
                                if (this.visitedUrls.contains(locationHeader))
                                    throw new RedirectException("### Redirect circle : " + this.visitedUrls);
                                this.visitedUrls.add(locationHeader);
                                try {
                                    HttpGet newRequest = new HttpGet(locationHeader);
                                    newRequest.setHeaders(headers);
                                    request.abort();
                                    request = newRequest;
                                    // Caught at the bottom of the loop with retryCheck still true,
                                    // so the next pass runs the new request without touching
                                    // retryCount.
                                    throw new RetryException();
                                } catch (IllegalArgumentException e) {
                                    throw new RedirectException("Invalid uri: "
                                            + String.valueOf(request.getURI()));
                                }
                            }
                            if ((responseHandler != null) && (!cancelled)) {
                                // With the base handler, a status of 300 or more arrives as
                                // HttpResponseException and goes to the retry branch.
                                long processedData = responseHandler.processResponse(request, response);
                                if (processedData > downloadedBytes)
                                    downloadedBytes = processedData;
                            }
                        } catch (IOException e) {
                            // An I/O error after cancel, such as one caused by abort, is swallowed
                            // so that the exit check below ends the loop.
                            if (!cancelled) {
                                throw e;
                            }
                        }
                    }
                    // The loop ends when the task is cancelled, when the handler has disabled
                    // ranges, or when setRangeHeader finds nothing more to fetch. Otherwise
                    // setRangeHeader has already moved the Range header, and the loop runs the
                    // next part.
                    if (cancelled || (responseHandler != null && !responseHandler.rangeEnabled)
                            || !setRangeHeader(false)) {
                        // A cancel is sent only when rangeEnabled is false and cancelled is true,
                        // as cancelRequests sets them; any other exit gives a progress handler one
                        // last progress with the final byte count and state -1.
                        if ((responseHandler == null || responseHandler.rangeEnabled) || !cancelled) {
                            if (responseHandler instanceof ProgressResponseHandler) {
                                DownloadProgress downloadProgress = DownloadManager.getInstance(null).getEnvironment()
                                        .getProgressPool().obtain();
                                downloadProgress.downloadedBytes = downloadedBytes;
                                downloadProgress.state = -1;
                                ((ProgressResponseHandler) responseHandler).sendProgressMessage(downloadProgress);
                            }
                        } else {
                            responseHandler.sendCancelMessage();
                        }
                        break;
                    }
                } catch (IOException e) {
                    // A 403 drops the Range header so the retry asks for the whole file, while
                    // other status errors leave the header as it is.
                    if ((e instanceof HttpResponseException)) {
                        if (((HttpResponseException) e).getStatusCode() == 403) {
                            request.removeHeaders("Range");
                        }
                    } else {
                        // For other I/O failures the start moves to the next start given by the
                        // ranges before the retry.
                        setRangeHeader(true);
                    }
                    e.printStackTrace(printWriter);
                    printWriter.append("-----" + SystemClock.elapsedRealtime() + "-----\n");
                    // A handler without range support ends the loop on its first failure instead
                    // of consulting the retry handler.
                    if (!responseHandler.supportsRange) {
                        printWriter.append("\n### cannot support range!");
                        retryCheck = false;
                    } else
                        retryCheck = retryHandler.retryRequest(e, ++retryCount, httpContext);
                } catch (NullPointerException e) {
                    // A NullPointerException from inside the client is wrapped as an IOException
                    // so the retry handler judges it like a network error.
                    setRangeHeader(true);
                    IOException wrappedException = new IOException("NPE in HttpClient" + e.getMessage());
                    wrappedException.printStackTrace(printWriter);
                    printWriter.append("-----" + SystemClock.elapsedRealtime() + "-----\n");
                    if (!responseHandler.supportsRange) {
                        printWriter.append("\n### cannot support range!");
                        retryCheck = false;
                    } else
                        retryCheck = retryHandler.retryRequest(wrappedException, ++retryCount, httpContext);
                } catch (RedirectException e) {
                    // Redirect loops and invalid Location URIs are never retried.
                    e.printStackTrace(printWriter);
                    retryCheck = false;
                } catch(RetryException e) {
                }
            } while (retryCheck);
            if (retryCheck) {
                // the loop was left by a finished request, not by running out of retries
                if (responseHandler != null) {
                    responseHandler.sendFinishMessage();
                }
                return;
            }
            // The message holds the stack trace and timestamp of every failed attempt.
            throw new ConnectException(stringWriter.toString());
        } catch (Exception e) {
            // finish is sent first, and usesProgressHandler decides whether the handler then gets
            // an error or a failure message.
            if (responseHandler != null) {
                responseHandler.sendFinishMessage();
                if (usesProgressHandler) {
                    responseHandler.sendErrorMessage(e);
                } else {
                    responseHandler.sendFailureMessage(e);
                }
            }
        }
    }
}
