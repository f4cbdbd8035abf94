package cn.net.normezo.activity.media;

/**
 * Extras of the media pages' intents.
 */
public class ParamKey {
    /** The post id (text) of a collection, a post set. */
    public static final String EXTRA_COLLECTION_ID = "collection_id";
}
