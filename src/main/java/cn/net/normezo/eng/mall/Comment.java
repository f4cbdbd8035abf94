package cn.net.normezo.eng.mall;

import java.io.Serializable;

public class Comment implements Serializable {
}
