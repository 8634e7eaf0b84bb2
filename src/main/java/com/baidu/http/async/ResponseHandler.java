/*
 * Base handler that turns a response into callbacks, delivered at once through handleMessage on
 * the calling thread. processResponse reads the whole body into a UTF-8 string and raises
 * HttpResponseException for a status of 300 or more; otherwise it sends a success message and
 * returns the body length. Messages use the what-codes 0 success, 1 failure, 2 start, 3 finish and
 * 5 cancel; only 0 and 1 are acted on here, and failures end in onFailure, which subclasses
 * override. RequestTask reads the public flags to decide on resuming and retrying.
 */
package com.baidu.http.async;

import android.os.Message;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public class ResponseHandler {
    /**
     * Cleared by cancelRequests; false stops RequestTask from asking for further Range parts.
     */
    public boolean rangeEnabled = true;
    /**
     * False makes RequestTask give up on the first failure without consulting the retry handler.
     */
    public boolean supportsRange = true;
    public boolean synchronous = false;

    protected static Message obtainMessage(int responseMessage, Object responseMessageData) {
        Message msg = Message.obtain();
        msg.what = responseMessage;
        msg.obj = responseMessageData;
        return msg;
    }

    /**
     * @return long The downloaded bytes/processed data bytes.
     */
    long processResponse(HttpUriRequest request, HttpResponse response) throws IOException {
        StatusLine status = response.getStatusLine();
        String responseBody = null;
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            // The body is read fully before the status is checked, so an error response is
            // consumed as well.
            responseBody = EntityUtils.toString(new BufferedHttpEntity(entity), "UTF-8");
        }

        if (status.getStatusCode() >= 300) {
            throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
        }

        sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), responseBody, responseBody != null ? responseBody.length() : 0);
        // The length counts UTF-16 chars, not bytes: a body of two 3-byte UTF-8 characters returns
        // 2, not 6.
        return responseBody != null ? responseBody.length() : 0;
    }
    
    protected final void sendStartMessage() {
        this.handleMessage(obtainMessage(2, null));
    }
    
    protected void sendSuccessMessage(int statusCode, Header[] headers, String responseBody, long bodyLength) {
        this.handleMessage(obtainMessage(0, new Object[] { new Integer(statusCode),
                headers, responseBody, Long.valueOf(bodyLength)}));
    }
    
    protected void handleMessage(Message message) {
        Object[] response;
        switch (message.what) {
            case 0:
                response = (Object[])message.obj;
                // the success result is not dispatched any further
                ((Integer)response[0]).intValue();
                break;
            case 1:
                response = (Object[])message.obj;
                // The senders in this class always pass {throwable, null}, which takes the second
                // branch.
                if ((response[0] != null) && (response[1] != null))
                    this.onFailure((Throwable)response[0], response[1].toString());
                else if (response[1] == null)
                    this.onFailure((Throwable)response[0]);
                else if (response[0] == null)
                    this.onFailure((Throwable)null, response[1].toString());
                else {
                    this.onFailure((Throwable)null);
                }
        }
    }
    
    public void onFailure(Throwable throwable) {
    }
    
    protected final void sendFinishMessage() {
        this.handleMessage(obtainMessage(3, null));
    }
    
    protected final void sendMessage(Message message) {
        handleMessage(message);
    }
    
    protected final void sendFailureMessage(Throwable throwable) {
        this.handleMessage(obtainMessage(1, new Object[] { throwable, null }));
    }
    
    protected final void sendCancelMessage() {
        this.handleMessage(obtainMessage(5, null));
    }
    
    protected final void sendErrorMessage(Throwable throwable) {
        this.handleMessage(obtainMessage(1, new Object[] { throwable, null }));
    }

    /**
     * The message text is dropped; only the throwable reaches the public onFailure.
     */
    private void onFailure(Throwable error, String msg) {
        onFailure(error);
    }
}
