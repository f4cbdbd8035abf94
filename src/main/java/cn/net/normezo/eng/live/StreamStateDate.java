/*
 * Holds one stream status string; the class gives it a getter but no setter or constructor.
 */
package cn.net.normezo.eng.live;

import java.io.Serializable;

/**
 * The state of a live stream as the streaming service reports it ("connected", ...).
 */
public class StreamStateDate implements Serializable {
    private String status;

    public String getStatus() {
        return status;
    }
}
