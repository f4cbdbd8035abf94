/*
 * Each model that talks to the server extends this class: the constructor reads the server address
 * once, and apiUrl builds request URLs with the current login. The application used for those URLs
 * is looked up when each call is made.
 */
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
        // Read once, so the address is fixed for this model's life.
        this.baseUrl = application.getString(R.string.domain);
    }

    /** The running application (the one the app started with; a later one under tests that start it again). */
    public Application getApplication() {
        // Prefers the running application; it falls back to the one given to the constructor when
        // getInstance returns null.
        Application current = cn.net.normezo.NectarApplication.getInstance();
        return current != null ? current : application;
    }

    /** baseUrl + "/api/" + path + "/?username=%s&token=%s" for the logged-in user (path without slashes at its ends). */
    protected String apiUrl(String path) {
        // The running application's login (a model outlives the Application it was built with in tests).
        android.content.Context app = getApplication();
        // For path "casket/labels/3" this gives baseUrl + "/api/casket/labels/3/?username=" + the
        // encoded name + "&token=" + the encoded token, read anew on each call.
        return String.format("%s/api/%s/?username=%s&token=%s", baseUrl, path,
                android.net.Uri.encode(cn.net.normezo.util.account.AccountUtil.getUsername(app)),
                android.net.Uri.encode(cn.net.normezo.util.account.AccountUtil.getToken(app)));
    }

    public String getString(int resId) {
        // Uses the constructor's application, not getApplication.
        return application.getString(resId);
    }
}
