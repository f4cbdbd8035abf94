package cn.net.normezo.eng.plaza;

import java.io.Serializable;

public class Celebrity implements Serializable {
}
