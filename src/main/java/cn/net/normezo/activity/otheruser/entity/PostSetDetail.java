package cn.net.normezo.activity.otheruser.entity;

import java.io.Serializable;

public class PostSetDetail extends cn.net.normezo.activity.media.entity.PostDetailEntity implements Serializable {
}
