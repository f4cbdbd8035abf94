package cn.net.normezo.activity.post.entity;

import java.io.Serializable;

public class PostDefaultContent implements Serializable {
}
