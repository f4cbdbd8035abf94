package cn.net.normezo.eng;

import java.io.Serializable;

public class JewelryItem implements Serializable {
}
