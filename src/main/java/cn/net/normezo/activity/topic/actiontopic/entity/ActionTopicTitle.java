package cn.net.normezo.activity.topic.actiontopic.entity;

import java.io.Serializable;

public class ActionTopicTitle implements Serializable {
}
