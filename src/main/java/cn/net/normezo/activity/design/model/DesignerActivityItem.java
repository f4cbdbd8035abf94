/*
 * The two facts the contest screen's bottom bar reads; DesignerActivityInfo implements them.
 */
package cn.net.normezo.activity.design.model;

import cn.net.normezo.common.Constants;

/**
 * A design contest as the contest screen's bottom bar reads it: its state, and whether the user
 * has entered it.
 */
public interface DesignerActivityItem {

    Constants.designerActivityStatus getStatus();

    boolean isSignedUp();
}
