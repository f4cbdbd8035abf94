/*
 * Unchecked exception that only carries a detail message to its caller.
 */
package cn.net.normezo.media.transcode.engine;

public class InvalidOutputFormatException extends RuntimeException {
    public InvalidOutputFormatException(String detailMessage) {
        super(detailMessage);
    }
}
