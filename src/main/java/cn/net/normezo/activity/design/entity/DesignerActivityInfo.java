package cn.net.normezo.activity.design.entity;

import java.io.Serializable;

public class DesignerActivityInfo implements Serializable {
}
