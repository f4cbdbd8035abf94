package cn.net.normezo.activity.mall2.entity;

import java.io.Serializable;

/**
 * Selects the title shown by MallHomeItem.getTitleName; a new constant needs a branch there or it
 * shows an empty title.
 */
public enum MallItemStyle implements Serializable {
	SELLING,// 选品直降
	READY,// 即将开始
	END,// 已结束
	STYLIST_REVIEW// 抢购
}
