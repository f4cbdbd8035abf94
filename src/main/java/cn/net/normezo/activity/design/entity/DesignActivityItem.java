package cn.net.normezo.activity.design.entity;

import java.io.Serializable;

public class DesignActivityItem implements Serializable {
}
