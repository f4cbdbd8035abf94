package cn.net.normezo.activity.mall2.entity;

import java.io.Serializable;

public class MallSpecialDetail implements Serializable {
}
