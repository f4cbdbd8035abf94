/*
 * Immutable settings made by Builder: the accepted content types (".*" by default) and a save
 * folder that falls back to "download" under the app's external files directory. getSavePath turns
 * a URL into a file path inside that folder.
 */
package cn.net.normezo.down;

import android.net.Uri;

import cn.net.normezo.NectarApplication;

import java.io.File;

/**
 * How HmDownLoader takes a download: the content types accepted and the folder the file is saved
 * in (under its name in the URL).
 */
public class DownloadOptions {
    private final String[] contentTypes;
    private final File saveDir;

    private DownloadOptions(Builder builder) {
        this.contentTypes = builder.contentTypes;
        // The default folder is resolved once, at build time, through the application singleton.
        this.saveDir = builder.saveDir != null ? builder.saveDir
                : new File(NectarApplication.getInstance().getExternalFilesDir(null), "download");
    }

    public String[] getContentTypes() {
        return contentTypes;
    }

    public String getSavePath(String url) {
        // Runs on every call; a folder that already exists is left as it is.
        saveDir.mkdirs();
        String name = Uri.parse(url).getLastPathSegment();
        // getName keeps only the last part, so a segment that holds a separator cannot put the
        // file outside saveDir.
        if (name != null) name = new File(name).getName();
        return new File(saveDir, name == null || name.length() == 0 || name.equals(".") || name.equals("..")
                ? String.valueOf(url.hashCode()) : name).getAbsolutePath();
    }

    public static class Builder {
        /**
         * Stays ".*" unless contentTypes is called.
         */
        private String[] contentTypes = {".*"};
        private File saveDir;

        public Builder contentTypes(String... types) {
            contentTypes = types;
            return this;
        }

        public Builder saveDir(File dir) {
            saveDir = dir;
            return this;
        }

        public DownloadOptions build() {
            return new DownloadOptions(this);
        }
    }
}
