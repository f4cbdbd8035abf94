/*
 * Shared constants: broadcast action names, cache directory paths, app keys with an OAuth redirect
 * address and scope, and an int message code.
 */
package cn.net.normezo.util;

import android.os.Environment;

public interface Constants {

    String ACTION_MSG_READED = "nectar.msg.readed";
    String ACTION_NICKNAME_UPDATED = "nectar.nickname.updated";
    String ACTION_NEW_MSG_RECEIVED = "nectar.newmsg.received";
    String ACTION_UPDATE_PERSONA_LLETTER_UNREAD_COUNT = "nectar.update.persona_lletter_unread_count";

    String ENVIROMENT_DIR_CACHE = "/nectar/cache/";
    String ENVIROMENT_DIR_CACHE_IMAGE = "/nectar/cache/images/";
    /**
     * Unlike the two paths above, this one is absolute: the external storage directory is read
     * once, when the interface is initialized, and the suffix is appended.
     */
    String ENVIROMENT_DIR_CACHE_DATA = Environment.getExternalStorageDirectory() + "/nectar/cache/datas/";

    String QQ_APP_KEY = "QQ_APP_KEY_PLACEHOLDER";
    String WEIBO_APP_KEY = "WEIBO_APP_KEY_PLACEHOLDER";
    String WEIBO_REDIRECT_URL = "http://api.weibo.com/oauth2/default.html";
    String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";

    int MSG_WHAT_GET_CACHED_IMG = 1006;
    
}
