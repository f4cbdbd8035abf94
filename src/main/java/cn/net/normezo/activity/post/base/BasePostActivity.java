/*
 * Serves as the abstract base for post detail screens, showing a post header, a paged comment
 * list, a footer, a title fragment and a reply input fragment. onCreate reads postId, postType and
 * isShowDelete from the intent and builds the views. It then calls the subclass hooks
 * loadPostContent and loadReplies. Results come back through the callback interfaces: the first
 * onPostRequestSuc calls loadPost, and reply pages pass through renderReplies, which uses the page
 * field to decide whether to replace the list or append to it. After a failure, failType decides
 * what the reload button retries. A successful reply resets page to 0 and reloads, so the list is
 * rebuilt from the first page.
 */
package cn.net.normezo.activity.post.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.net.normezo.R;
import cn.net.normezo.activity.media.comment.CommentListAdapter;
import cn.net.normezo.activity.media.comment.EmptyListAdapter;
import cn.net.normezo.activity.media.comment.PostReplyListener;
import cn.net.normezo.activity.media.frag.PostInputFragment;
import cn.net.normezo.activity.post.base.part.PostFooter;
import cn.net.normezo.activity.post.base.part.PostReplyBar;
import cn.net.normezo.activity.post.base.title.PostTitleFragment;
import cn.net.normezo.activity.post.base.header.PostHeader;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.emo.view.ImeAwareRelativeLayout;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.post.DeletePostCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyListCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyOneReturnCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;
import cn.net.normezo.notificationframe.callback.post.PostRequestCallBack;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;

import java.util.List;

/**
 * Super class for all Post related Activity
 */
public abstract class BasePostActivity extends BaseActivity implements
        DeletePostCallBack, PostReplyListCallBack,
        PostReplyOneReturnCallback, PostReplyReturnCallBack, PostRequestCallBack, XListView.IXListViewListener {
    /**
     * Built in initList with the post id; addHeaderItem and the reply callbacks depend on it, so
     * they need initList to have run first.
     */
    private PostHeader header;
    private PostFooter footer;

    /**
     * Cleared when a page is the last one or arrives empty.
     */
    private boolean canLoadMore = true;
    /**
     * Taken from nectarListView in initLoadingView, which is why onCreate runs initLoadingView
     * before initViews.
     */
    private XListView listView;
    private CommentListAdapter commentAdapter;

    /**
     * 帖子ID
     */
    private int postId;

    /**
     * 帖子类型
     */
    private String postType;

    /**
     * 是否显示删除按钮
     */
    private boolean showDelete;

    public PostReplyBar replyBar;

    /**
     * Found in the layout by initInputBar; replyListener and the reply callbacks use it, so they
     * rely on that lookup having run.
     */
    public PostInputFragment inputFragment;

    /**
     * 是否第一次请求
     */
    private boolean needsInitialLoad = true;


    /**
     * Page number of the last rendered reply page. A value of 0 when renderReplies runs means the
     * list is replaced instead of extended.
     */
    private int page;
    private NectarListView nectarListView;

    private enum FAIL_TYPE {

        CONTENT,//主体

        REPLY;//评论
    }

    /**
     * Stays null until a failure. A reload tap while it is null takes the loadPost branch, like
     * REPLY.
     */
    private FAIL_TYPE failType;


    private PostReplyListener replyListener = new PostReplyListener() {
        @Override
        public void onReply(PostReply reply) {

            inputFragment.replyTo(reply);
        }
    };


    /**
     * 底部弹出窗口
     */
    private RelativeLayout dialogContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_act_post);

        Intent intent = getIntent();
        // A missing extra gives -1, which is then passed to the header, footer, fragments and load
        // hooks as the post id.
        postId = intent.getIntExtra("postId", -1);
        postType = intent.getStringExtra("postType");
        showDelete = intent.getBooleanExtra("isShowDelete", false);

        //从顶往下初始化
        //初始化加载图
        initLoadingView();
        //初始化list
        initViews();
        // The loading view stays up until renderReplies sees loadingPending and clears it.
        nectarListView.showLoadingView();
        loadPostContent(postId, postType, showDelete);
        loadReplies(postId, postType);
    }

    /**
     * 初始化谈评论的列表，输入框，标题栏
     */
    private void initViews() {
        //1.初始化列表
        initList();
        //2.初始化输入框
        initInputBar();
        //3.初始化标题栏
        initTitle();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        PostTitleFragment fragment = new PostTitleFragment();
        int postID = getPostId();
        fragment.setPostId(postID);
        addFragment(fragment, R.id.post_title_frt);
    }

    /**
     * 初始化列表
     */
    private void initList() {
        listView.setXListViewListener(this);
        // Pull loading stays off until renderReplies finds that more pages remain.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setToTopView(findViewById(R.id.top_btn)) ;
        //设置列表
        footer = new PostFooter(this,postId);
        listView.addFooterView(footer.getView());

        header = new PostHeader(this, postId, postType);
        listView.addHeaderView(header.getView());

        listView.setOnScrollListener(new XListView.OnXScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                // Recorded so that renderReplies can scroll back to the first reply after a full
                // reload.
                firstVisibleItem = firstVisible;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onXScrolling(View view) {
            }
        });
        //加载评论列表
        setupCommentList(listView);
    }

    /**
     * 填充列表
     */
    protected void setupCommentList(XListView listView) {
        EmptyListAdapter emptyAdapter = new EmptyListAdapter(this);
        listView.setAdapter(emptyAdapter);
        //设置列表
        commentAdapter = new CommentListAdapter(this);
        commentAdapter.setReplyListener(replyListener);
        // The comment adapter replaces the empty one straight away, so the comment adapter is the
        // one the list ends up with.
        this.listView.setAdapter(commentAdapter);
    }


    /**
     * 初始化加载图
     */
    private void initLoadingView() {
        nectarListView = (NectarListView) findViewById(R.id.view_NectarListView);
        listView = nectarListView.getListView();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) nectarListView.getLayoutParams();
        // Weight 1 with height 0 lets the list take the space left over in its LinearLayout
        // parent.
        lp.weight = 1;
        lp.height = 0;
        nectarListView.setxListViewDividerHeight(0);
        //重新加载
        nectarListView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting this makes the next renderReplies clear the failure view.
                loadingPending = true;
                listView.setVisibility(View.GONE);
                // Only a content failure repeats loadPostContent; a reply failure, or no recorded
                // failure, reloads through loadPost.
                if (failType == FAIL_TYPE.CONTENT) {
                    loadPostContent(postId, postType, showDelete);
                } else {
                    loadPost(postId);
                }
            }
        });


        dialogContainer = (RelativeLayout) findViewById(R.id.rl_container_dlg);
    }

    public void addHeaderItem(BaseFragment fragment) {
        header.addFragment(fragment);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

        // The counter moves forward before the request, so after page 0 the next call asks for
        // page 1.
        page++;
        AppModel.INSTANCE.plazaModel().loadPostReplies(postId, page);
    }

    public int getPostId() {
        return postId;
    }

    public void initInputBar() {
        Bundle bundle = new Bundle();
        bundle.putInt("postId", postId);
        bundle.putString("postType", postType);

        FragmentManager fm = getSupportFragmentManager();
        // The fragment is declared in the layout, so base_act_post must contain
        // fragment_post_input or the calls below fail on null.
        inputFragment = (PostInputFragment) fm.findFragmentById(R.id.fragment_post_input);
        inputFragment.setPostId(postId);
        inputFragment.setBackListener(new PostInputFragment.OnBackClickListener() {
            @Override
            public void onBackClick() {
                handleBack();
            }
        });
        ImeAwareRelativeLayout imeAwareRelativeLayout = (ImeAwareRelativeLayout) findViewById(R.id.ime_activity_root);
        imeAwareRelativeLayout.setImeListener(new ImeAwareRelativeLayout.ImeListener() {
            @Override
            public void onImeShow() {
                inputFragment.resetImageState();
            }

            @Override
            public void onImeHide() {
                inputFragment.refreshState();
            }
        });
    }

    public void handleBack() {
        // Back first closes an open bottom dialog and finishes the screen only when none is shown.
        if (dialogContainer.getVisibility() == View.VISIBLE) {
            dialogContainer.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    public void onPostReplyReturnSuc(int postId, PostReply reply) {
        // Results for other posts are ignored, so only the matching screen resets its input and
        // reloads.
        if (this.postId == postId) {
            inputFragment.cancelSending();
            header.refresh();
            refreshAfterReply(reply);
        }
    }

    @Override
    public void onPostReplyReturnFail(int postId, int code, String msg) {

    }

    @Override
    public void onPostReplySuc(int postId, int page, int maxPage, int total,
                               List<PostReply> replies) {
        renderReplies(postId, page, maxPage, total, replies);
    }

    @Override
    public void onPostReplyFail(int postId, int code, String msg) {
        // Recording REPLY makes the reload button call loadPost instead of loadPostContent.
        failType = FAIL_TYPE.REPLY;
        nectarListView.showFailView();
    }

    /**
     * Subclasses may override this; the base version also handles pull loading, the footer and the
     * scroll position.
     */
    protected void renderReplies(int postId, int page, int maxPage, int total,
                                 List<PostReply> replies) {

        // Pages for other posts are dropped before any state changes.
        if (postId != BasePostActivity.this.postId) {
            return;
        }

        header.refresh();

        boolean scroll = false;

        if (replies.size() > 0) {

            int count = commentAdapter.getCount();
            // Page 0 means a fresh load, so the old rows are cleared. For example, after a reply
            // with 10 rows shown, count is 10, so scroll is true and the list is rebuilt from
            // scratch.
            if (this.page == 0) {
                scroll = count > 0;
                commentAdapter.clear();
            }

            //最后一页
            if (page == maxPage) {

                canLoadMore = false;
                listView.stopLoadMore();
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            commentAdapter.addReplies(replies);
        } else {
            // An empty page stops further loading and makes the header show its empty replies
            // state.
            canLoadMore = false;
            resetHeader();
        }

        // The footer is updated when the last page arrives or when no replies are shown at all.
        if (page == maxPage || commentAdapter.getReplies().size() == 0) {
            setFooterState();
        }

        if (loadingPending) {//延时加载完成，显示文章内容
            nectarListView.clearExtView();
            loadingPending = false;
        }

        // The page number reported in the callback replaces the local counter, so the next
        // onLoadMore goes on from there.
        this.page = page;

        if (scroll) {
            // If the user had scrolled past the header views, the list jumps to the first reply
            // after the rebuild.
            int h = listView.getHeaderViewsCount();
            if (firstVisibleItem > h) {
                listView.setSelection(h);
            }
        }

    }

    /**
     * Subclasses may override this to set a different footer state.
     */
    protected void setFooterState() {
        footer.setState(0);
    }

    private void resetHeader() {
        header.showEmptyReplies();
        header.refresh();
    }

    @Override
    public void onPostReplyOneReturnSuc(int postId, PostReply reply) {
        // Unlike onPostReplyReturnSuc, this does not compare postId before refreshing.
        refreshAfterReply(reply);
    }

    private void refreshAfterReply(PostReply reply) {
        // Resetting to 0 makes the next renderReplies clear and refill the list instead of
        // appending to it.
        page = 0;
        loadPost(postId);
        inputFragment.cancelSending();
        inputFragment.hideExtraPanel();
        ToastUtil.show(getApplicationContext(),
                getString(R.string.post_reply_one_suc));
    }

    @Override
    public void onPostReplyOneReturnFail(int postId, int code, String msg) {

    }

    @Override
    public void onDeletePostSuc() {
        ToastUtil.show(getApplication(),
                getString(R.string.delete_post_suc));

        Intent data = new Intent();
        // The caller can read the isDelete extra to drop the post from its own list.
        data.putExtra("isDelete", true);
        this.setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onDeletePostFail() {
        ToastUtil.show(getApplication(),
                getString(R.string.delete_post_fail));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes with RESULT_OK and the header's uped flag, whether or not a bottom
        // dialog is open; this method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent() ;
            intent.putExtra("uped",header.isUped()) ;
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        }

        return false;
    }

    @Override
    public void onPostRequestSuc() {
        if (this.needsInitialLoad) {
            needsInitialLoad = false;
            loadPost(postId);
        }
    }

    @Override
    public void onPostRequestFail() {
        // Recording CONTENT makes the reload button repeat loadPostContent.
        failType = FAIL_TYPE.CONTENT;
        nectarListView.showFailView();
    }

    /**
     * loading是否在等待中
     */
    private boolean loadingPending = true;
    /**
     * listview 第一条可见数据
     */
    private int firstVisibleItem = 0;

    /**
     * Called once from onCreate after loadPostContent.
     */
    protected abstract void loadReplies(int postId, String postType);

    /**
     * Called after the first post request succeeds, on reload after a reply failure, and after
     * each successful reply.
     */
    protected abstract void loadPost(int postId);

    /**
     * @param showDelete 是否显示删除按钮
     */
    protected abstract void loadPostContent(int postId, String type, boolean showDelete);
}
