/*
 * Stand-in for the outside dg.http request task: an Apache HttpClient that runs its one request
 * off the main thread and hands the response to the given handler.
 */
package dg.http;

import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpRequestTask extends DefaultHttpClient {

    private final HttpUriRequest request;

    public HttpRequestTask(HttpUriRequest request) {
        this.request = request;
    }

    public void execute(final ResponseHandler<?> handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRequestTask.this.execute(request, handler);
                } catch (IOException e) {
                    Log.e("HttpRequestTask", request.getURI() + ": " + e);
                } finally {
                    getConnectionManager().shutdown();
                }
            }
        }, "HttpRequestTask").start();
    }
}
