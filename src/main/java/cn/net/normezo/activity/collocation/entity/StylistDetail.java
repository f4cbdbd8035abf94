package cn.net.normezo.activity.collocation.entity;

import java.io.Serializable;

public class StylistDetail implements Serializable {
}
