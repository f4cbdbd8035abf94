package cn.net.normezo.model;

import android.app.Application;

/**
 * One of AppModel's sub-models; its requests are added here as the screens using it are built.
 */
public class StatisticsModel {

    public StatisticsModel(Application application) {
    }
}
