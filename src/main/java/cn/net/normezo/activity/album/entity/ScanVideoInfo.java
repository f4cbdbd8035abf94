package cn.net.normezo.activity.album.entity;

import java.io.Serializable;

public class ScanVideoInfo implements Serializable {
}
