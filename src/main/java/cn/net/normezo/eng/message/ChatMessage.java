package cn.net.normezo.eng.message;

import java.io.Serializable;

public class ChatMessage implements Serializable {
}
