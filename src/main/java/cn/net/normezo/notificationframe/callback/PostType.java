/*
 * Integer post-type codes: PLAZA is 0, TOPIC is 1 and DEFAULT is 2.
 */
package cn.net.normezo.notificationframe.callback;

public interface PostType {
    int PLAZA=0;
    int TOPIC=1;
    int DEFAULT=2;
}
