/*
 * Uploads a local file to object storage through the OSS client passed to initOss, which must be
 * set before uploadRequest runs. Each request takes its bucket and object key from the path
 * provider. Progress as a percentage, success and failure are passed to the optional callback,
 * each tagged with the local path. Only the most recently started async task is held in
 * curOssAsyncTask, and each new upload overwrites that reference.
 */
package cn.net.normezo.upload;

import cn.net.normezo.upload.callback.UploadCallback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

public enum HmAliUpload {
    INSTANCE;

    private OSS oss;
    private OSSAsyncTask<PutObjectResult> curOssAsyncTask;

    public void initOss(OSS pOss) {
        oss = pOss;
    }


    public void uploadRequest(final String localPath, OssPathProvider ossPathProvider, final UploadCallback pUploadCallback) {

        // The key is computed once before the upload, so onSuccess reports exactly the key the
        // file was written under.
        final String ossKey = ossPathProvider.getObjectKey(localPath);
        PutObjectRequest put = new PutObjectRequest(ossPathProvider.getBucketName(), ossKey, localPath);

        put.setProgressCallback(new OSSProgressCallback() {
            @Override
            public void onProgress(Object request, long currentSize, long totalSize) {
                PutObjectRequest pRequest = (PutObjectRequest) request;
                notifyProgress(pRequest, currentSize, totalSize);
            }

            public void notifyProgress(PutObjectRequest request, long currentSize,  long totalSize) {
                int iProgress = 0;
                if(totalSize != 0){
                    // Multiplying before dividing, in long arithmetic, keeps precision. For
                    // example, 512 of 2048 bytes gives 51200 / 2048 = 25, and a zero total leaves
                    // the progress at 0.
                    iProgress = (int) (100 * currentSize / totalSize);
                }
                if (pUploadCallback != null) {pUploadCallback.onProgress(localPath, iProgress);}
            }
        });

        curOssAsyncTask = oss.asyncPutObject(put, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                handleSuccess((PutObjectRequest)request, (PutObjectResult)result);

            }

            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                if (pUploadCallback != null) {pUploadCallback.onSuccess(localPath, ossKey);}
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                handleFailure((PutObjectRequest)request, clientException, serviceException);
            }

            public void handleFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // Failure reports only the local path. A client exception's stack trace is
                // printed, but a service exception is not logged here.
                if (pUploadCallback != null) {pUploadCallback.onFailure(localPath);}
                if (clientException != null) {
                    clientException.printStackTrace();
                }
            }
        });
    }
}
