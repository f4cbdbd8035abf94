package cn.net.normezo.eng.message;

import java.io.Serializable;

public class PushLetter implements Serializable {
}
