package cn.net.normezo.eng.post;

import java.io.Serializable;

public class JewelryContent implements Serializable {
}
