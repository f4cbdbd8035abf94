/*
 * Binary download handler built on loopj's BinaryHttpResponseHandler. The library's success,
 * failure and progress callbacks are redirected to the abstract onResponseSuccess and
 * onResponseFailure and to the optional onProgressChanged. Subclasses implement the two abstract
 * methods; onSuccess and onFailure are final so that the redirect cannot be bypassed.
 */
package cn.net.normezo.net;

import com.loopj.android.http.BinaryHttpResponseHandler;

import org.apache.http.Header;

/**
 * Answer handler of a file download: the whole body as bytes when its content type is one of the
 * allowed ones, with the download's progress in bytes.
 */
public abstract class ResponseHandler extends BinaryHttpResponseHandler {

    public ResponseHandler(String[] allowedContentTypes) {
        // The library checks the response content type against these patterns and reports a
        // mismatch as a failure.
        super(allowedContentTypes);
    }

    public abstract void onResponseSuccess(int statusCode, HmResponse response, byte[] body);

    public abstract void onResponseFailure(int statusCode, HmResponse response, byte[] body, Throwable error);

    /** Bytes received so far of totalSize (totalSize -1 when the server does not say). */
    public void onProgressChanged(int bytesWritten, int totalSize) {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] body) {
        // Headers are dropped here as in HmHttpClient, so subclasses get an empty HmResponse.
        onResponseSuccess(statusCode, new HmResponse(), body);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
        onResponseFailure(statusCode, new HmResponse(), body, error);
    }

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        onProgressChanged(bytesWritten, totalSize);
    }
}
