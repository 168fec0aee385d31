// Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils.http; not served by any registry): the
// handle of a running request; cancel() stops it and drops its callback.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
