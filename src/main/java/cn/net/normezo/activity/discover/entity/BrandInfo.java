package cn.net.normezo.activity.discover.entity;

import java.io.Serializable;

public class BrandInfo implements Serializable {
}
