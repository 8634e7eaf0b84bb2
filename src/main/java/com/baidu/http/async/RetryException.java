package com.baidu.http.async;

// Thrown to restart the request loop after following a redirect.
final class RetryException extends RuntimeException {
    /**
     * Carries no message; only its type matters to the catch in RequestTask.run.
     */
    RetryException() {
    }
}
