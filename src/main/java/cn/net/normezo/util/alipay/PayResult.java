/*
 * Pulls the resultStatus field out of an Alipay result text; all other fields are skipped.
 */
package cn.net.normezo.util.alipay;

/**
 * The result text of an Alipay payment, "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {
    private String resultStatus;

    /**
     * A null text leaves the status null.
     */
    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Splits on ';' and keeps the last resultStatus part. value strips the braces, so
        // "resultStatus={9000};memo={}" gives "9000".
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = value(part, "resultStatus=");
            }
        }
    }

    private static String value(String part, String key) {
        String value = part.substring(key.length());
        // Only a value wrapped in braces at both ends is unwrapped; anything else is kept as
        // written.
        if (value.startsWith("{") && value.endsWith("}")) {
            value = value.substring(1, value.length() - 1);
        }
        return value;
    }

    /** "9000" paid, "8000" being processed, anything else failed. */
    public String getResultStatus() {
        return resultStatus;
    }
}
