package cn.net.normezo.net;

/**
 * What an HmCallBack gets with the body of an answer besides its status.
 */
public class HmResponse extends ResponseHeaders {
}
