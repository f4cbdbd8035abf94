package cn.net.normezo.ui.buycommodityhorizontalview.entity;

import java.io.Serializable;

public class CommodityInfo2 implements Serializable {
}
