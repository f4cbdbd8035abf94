/*
 * Holds one stream status report: a message, an update time string and a StreamStateDate, all set
 * once by the constructor and with no setters.
 */
package cn.net.normezo.eng.live;

import android.text.TextUtils;

public class StreamState {

    public StreamState(String message, String updateAt, StreamStateDate date) {
        this.message = message;
        this.updateAt = updateAt;
        this.date = date;
    }

    private String message;
    private String updateAt;
    private StreamStateDate date;

    public StreamStateDate getDate() {
        return date;
    }


    public String getUpdateAt() {
        return updateAt;
    }

    public String getMessage() {
        return message;
    }

    /**
     * False when date is null; otherwise true only when the status taken from date equals
     * "connected".
     */
    public boolean isStatusConnected() {
        return date != null && TextUtils.equals(date.getStatus(), "connected");
    }

    public boolean isTimeValid() {
        return true;
    }

}
