package cn.net.normezo.eng.live;

import java.io.Serializable;

public class Jewelry3Item implements Serializable {
}
