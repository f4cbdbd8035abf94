package cn.net.normezo.eng.live;

import java.io.Serializable;

public class Anchor implements Serializable {
}
