package cn.net.normezo.net;

/**
 * The headers of an answer of the server.
 */
public class ResponseHeaders {
}
