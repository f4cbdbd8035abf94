package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.R;

/**
 * What the models that talk to the server share: the application and the server's address.
 */
public class BaseModel {
    /** The server's address (R.string.domain), without a trailing slash. */
    protected final String baseUrl;
    private final Application application;

    public BaseModel(Application application) {
        this.application = application;
        this.baseUrl = application.getString(R.string.domain);
    }

    public Application getApplication() {
        return application;
    }

    public String getString(int resId) {
        return application.getString(resId);
    }
}
