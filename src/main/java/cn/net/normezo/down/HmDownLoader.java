/*
 * A single-instance enum that fetches a URL through one shared AsyncHttpClient and writes the
 * response body to the path DownloadOptions derives from that URL. Start, progress, success and
 * failure go to an optional DownloadListener2. A URL sits in downList from onStart until its
 * success or failure callback, and failures in either the request or the file write are reported
 * through onFailure.
 */
package cn.net.normezo.down;

import android.text.TextUtils;

import cn.net.normezo.down.listener.DownloadListener2;
import cn.net.normezo.net.HmResponse;
import cn.net.normezo.net.ResponseHandler;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public enum HmDownLoader {

    INSTANCE;

    private static AsyncHttpClient client = new AsyncHttpClient();

    private List<String> downList = new ArrayList<String>();

    public void downLoad(final String url, DownloadOptions options, final DownloadListener2 listener) {
        // A null or empty URL returns at once, without calling any listener method.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (options == null) {
            options = new DownloadOptions.Builder().build();
        }

        // A final copy is needed so the anonymous handler can capture the options, possibly
        // replaced by the defaults above.
        final DownloadOptions curOptions = options;

        // The handler is built with the content types allowed by the options.
        client.get(url, new ResponseHandler(options.getContentTypes()) {

            @Override
            public void onResponseSuccess(int statusCode, HmResponse response, byte[] body) {
                downList.remove(url);
                String filePath = curOptions.getSavePath(url);
                // A body that cannot be written, or a null body, is reported as a failure with the
                // message "Save Error", even though the request itself succeeded.
                boolean isSave = saveDownFile(body, filePath);
                if (isSave) {
                    if (listener != null)
                        listener.onSuccess(url);
                } else {
                    if (listener != null)
                        listener.onFailure(url, "Save Error");
                }

            }

            @Override
            public void onResponseFailure(int statusCode, HmResponse response, byte[] body, Throwable error) {
                downList.remove(url);
                if (listener != null)
                    listener.onFailure(url, error != null ? error.getMessage() : "");
            }

            @Override
            public void onProgressChanged(int bytesWritten, int totalSize) {
                super.onProgressChanged(bytesWritten, totalSize);
                // Multiplying by 1.0 forces double division so the result is not truncated to 0;
                // 512 of 2048 bytes gives 0.25 * 100 = 25, while a totalSize of 0 makes the
                // quotient infinite and the cast yields Integer.MAX_VALUE.
                int progress = (int) ((bytesWritten * 1.0 / totalSize) * 100);
                if (listener != null)
                    listener.onProgress(url, progress);

            }

            @Override
            public void onStart() {
                downList.add(url);
                if (listener != null)
                    listener.onStart(url);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);

            }

        });
    }

    /**
     * 保存文件
     * 
     * @param byte_content 文件内容byte数组
     * @param file_url 保存文件路径
     */
    public boolean saveDownFile(byte[] byte_content, String file_url) {
        // Returns false for a null body or any IOException. An existing file is deleted first and
        // the whole array is then written in one call. Parent directories are not created here, so
        // if they are missing the stream constructor throws and false is returned.
        boolean flag = false;
        FileOutputStream fstream = null;
        if (byte_content != null) {
            File file = new File(file_url);
            try {
                if (file.exists()) {
                    file.delete();
                }
                fstream = new FileOutputStream(file_url);
                fstream.write(byte_content);
                flag = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Flushing and closing sit in finally so the stream is released whether or not the
                // write succeeded.
                if (fstream != null) {
                    try {
                        fstream.flush();
                        fstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

        }
        return flag;
    }

}
