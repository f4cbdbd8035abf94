/*
 * Two lookups that place an upload: an object key for each local path, and the bucket.
 */
package cn.net.normezo.upload;

/**
 * Where HmAliUpload puts a file: the bucket and the object key for a local path.
 */
public interface OssPathProvider {
    String getObjectKey(String localPath);

    String getBucketName();
}
