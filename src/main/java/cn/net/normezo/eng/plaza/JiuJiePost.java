package cn.net.normezo.eng.plaza;

import java.io.Serializable;

public class JiuJiePost implements Serializable {
}
