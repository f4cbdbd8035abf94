package cn.net.normezo.eng.post;

import java.io.Serializable;

public class PostReply implements Serializable {
}
