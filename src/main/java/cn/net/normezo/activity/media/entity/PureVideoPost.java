package cn.net.normezo.activity.media.entity;

import java.io.Serializable;

public class PureVideoPost extends PostDetailEntity implements Serializable {
}
