/*
 * Holds the latest shipping step as two strings, content and time, both fixed at construction; the
 * time is kept as text and not parsed.
 */
package cn.net.normezo.eng.mall;

import java.io.Serializable;

/**
 * The latest step of an order's shipping: what happened and when.
 */
public class LastShoppingItem implements Serializable {
    private String content;
    private String time;

    public LastShoppingItem(String content, String time) {
        this.content = content;
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
