package cn.net.normezo.activity.post.fragment;

/**
 * The reply bar of a jewellery post: as a picture post's (the server keeps jewellery posts as posts).
 */
public class JewelryReplyFragment extends PostReplyFragment {
}
