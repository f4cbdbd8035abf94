package cn.net.normezo.activity.setting.gold.activity.entity;

import java.io.Serializable;

public class CoinInfo implements Serializable {
}
