/*
 * Integer search-state codes, held as interface constants and not a Java enum: DEFAULT is 0, OPEN
 * 1, SELECT 2, RESET 3.
 */
package cn.net.normezo.notificationframe.callback;

public interface SearchTypeEnum {
    int DEFAULT=0;
    int OPEN=1;
    int SELECT=2;
    int RESET=3;
}
