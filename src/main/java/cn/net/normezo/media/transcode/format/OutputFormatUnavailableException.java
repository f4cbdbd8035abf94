/*
 * Unchecked exception that only carries a detail message to its caller.
 */
package cn.net.normezo.media.transcode.format;

public class OutputFormatUnavailableException extends RuntimeException {

    public OutputFormatUnavailableException(String detailMessage) {
        super(detailMessage);
    }
}
