/*
 * Shows one post, whose id comes from the "postId" extra, with its replies, a reply input fragment
 * and a "choose" dialog. onCreate adds the title fragment, builds the list with a
 * JiujieDetailHeader header, the reply adapter and a FooterView, then requests the post detail and
 * reply page 0. The callback methods check postId before updating the header, adapter and footer;
 * loadNextPage advances the page counter and a failed reply request steps it back. Replies sent
 * from the input fragment or the choose dialog are confirmed by the reply-return callbacks, which
 * end the input's sending state and append the new reply.
 */
package cn.net.normezo.activity.haojiujie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.media.comment.PostReplyListener;
import cn.net.normezo.activity.media.frag.PostInputFragment;
import cn.net.normezo.activity.media.frag.view.FooterView;
import cn.net.normezo.activity.post.base.title.PostTitleFragment;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.emo.view.ImeAwareRelativeLayout;
import cn.net.normezo.eng.plaza.JiuJiePost;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.plaza.JiuJiePostDetailCallBack;
import cn.net.normezo.notificationframe.callback.plaza.JiujieChooseCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyListCallBack;
import cn.net.normezo.notificationframe.callback.post.PostReplyOneReturnCallback;
import cn.net.normezo.notificationframe.callback.post.PostReplyReturnCallBack;
import cn.net.normezo.notificationframe.callback.user.DelFollowCallBack;
import cn.net.normezo.notificationframe.callback.user.FollowCallBack;
import cn.net.normezo.util.ToastUtil;

import java.util.List;

public class NewDetailJiujieActivity extends BaseActivity implements JiuJiePostDetailCallBack,
		JiujieChooseCallBack, PostReplyListCallBack, PostReplyOneReturnCallback, PostReplyReturnCallBack, DelFollowCallBack, FollowCallBack {
	/**
	 * Holds 0 when the intent has no "postId" extra.
	 */
	private int postId;
	private ListView listView;
	private ImeAwareRelativeLayout rootLayout;	
	private JiujieDetailHeader detailHeader;
	private PostInputFragment inputFragment;
	private JiujieReplyAdapter replyAdapter;
    private Dialog chooseDialog;
    /**
     * Tapping a reply makes it the input's target; isCurrentReply later matches responses against
     * it.
     */
    private PostReplyListener replyListener = new PostReplyListener() {
        @Override
        public void onReplyClick(PostReply reply) {
            inputFragment.setReply(reply);
        }
    };

	protected int page;
	/**
	 * Once true it stays true and stops the scroll listener from loading more.
	 */
	protected boolean noMoreData;
	protected FooterView footerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, so it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_jiujie_details);

        postId = getIntent().getIntExtra("postId", 0);
        addFragment(new PostTitleFragment(), R.id.post_title_frt);
		initViews();
		
		AppModel.INSTANCE.plazaModel().getJiuJiePostDetail(postId);
		// Page 0 counts as a first page, so its success replaces the adapter data.
		AppModel.INSTANCE.plazaModel().getPostReplyList(postId, 0);
 	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_list_view);
				
		detailHeader = new JiujieDetailHeader(this, postId);
		listView.addHeaderView(detailHeader.getView());

		replyAdapter = new JiujieReplyAdapter(this);
        replyAdapter.setReplyListener(replyListener);
		// Header and footer are added before setAdapter, which ListView required on older platform
		// versions.
		initFooter();
		listView.setAdapter(replyAdapter);
		listView.setOnScrollListener(scrollListener);

        Bundle args= new Bundle();
        args.putInt("postId", postId);
        args.putString("postType", "jiujie");

        // The input fragment is declared in the layout, so it exists once setContentView has run.
        inputFragment = (PostInputFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_post_input);
		inputFragment.setPostId(postId);
        inputFragment.setBackListener(new PostInputFragment.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
		
		rootLayout = (ImeAwareRelativeLayout) findViewById(R.id.ime_activity_root);
		rootLayout.setImeListener(new ImeAwareRelativeLayout.ImeListener() {
			@Override
			public void onImeShow() {
				inputFragment.onKeyboardShow();
			}
			
			@Override
			public void onImeHide() {
				inputFragment.onKeyboardHide();
			}
		});
	}
			
	protected void initFooter() {
        footerView = new FooterView(getApplicationContext());
        // Retry calls loadNextPage too; this works because a failed request stepped `page` back.
        footerView.setFooterViewListener(new FooterView.FooterViewListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }

            @Override
            public void onRetry() {
                loadNextPage();
            }
        });
        listView.addFooterView(footerView.getView());
    }
	
	private void refreshFooterState() {
		// Runs only after a first page: an empty adapter shows "no more", otherwise the header
		// refreshes its reply state.
		if (replyAdapter.getCount() < 1) {
            footerView.showNoMore();
        } else {
        	detailHeader.refreshReplyState();
        }
	}
	
	public void loadNextPage() {
		// page is advanced before the request and stepped back if it fails, so the next load asks
		// for that same page again.
		page++;
		// For example, with page 2 this asks for 3; if that fails `page` returns to 2, and a retry
		// asks for 3 again.
		AppModel.INSTANCE.plazaModel().getPostReplyList(postId, page);
	}
	
	/**
	 * Repeats the current page without moving the counter.
	 */
	public void reloadPage() {
		AppModel.INSTANCE.plazaModel().getPostReplyList(postId, page);
	}
	
	@Override
	public void onJiuJiePostDetailSuc(int postId, JiuJiePost post) {
		if (this.postId == postId) {
			detailHeader.setPost(post);
		}
	}

	@Override
	public void onJiuJiePostDetailFail(int postId, int resultCode, String resultInfo) {
		// A detail failure only marks the footer, and only when replies are already shown.
		if (replyAdapter.getCount() > 0) {
            footerView.showFail();
        }
	}
	
	@Override
    public void onPostReplySuc(int postId, int currentPage, int totalPages, int hasMore, List<PostReply> postReplyList) {
		// An empty reply list leaves page and adapter as they were and marks the end of the replies.
		if (this.postId == postId && postReplyList.size()>0) {
	        // `page` follows the server's currentPage, not the number that was requested.
	        page = currentPage;
	        if (currentPage <= 1) {
	            replyAdapter.setData(postReplyList);
	            refreshFooterState();
	        } else {
	        	replyAdapter.addData(postReplyList);
	        }
	        
	        // The end is found by equality: currentPage 3 of totalPages 3 shows "no more".
	        if (currentPage == totalPages) {
	        	noMoreData = true;
	            footerView.showNoMore();
	        } else {
	        	footerView.showNormal();
	        }
		} else if (this.postId == postId) {
			noMoreData = true;
			footerView.showNoMore();
		}
    }

    @Override
    public void onPostReplyFail(int postId, int resultCode, String resultInfo) {
    	if (this.postId == postId) {
    		// Undoes the increment made in loadNextPage.
    		page--;
    		footerView.showFail();
    	}
    }

    /**
     * Replies to replies are matched against the input's current target; responses for any other
     * reply are ignored.
     */
    private boolean isCurrentReply(int replyToReplyId) {
        PostReply postReply = inputFragment.getReply();
        if (null != postReply && postReply.getId() == replyToReplyId) {
            return true;
        }
        return false;
    }

    @Override
    public void onPostReplyOneReturnSuc(int replyToReplyId, PostReply postReply) {
        if (isCurrentReply(replyToReplyId)) {
            inputFragment.cancelSending();
            addReply(postReply);
            inputFragment.hideExtraPanel();
            ToastUtil.show(getApplicationContext(), getString(R.string.post_reply_one_suc));
        }
    }

    public void addReply(PostReply postReply) {
        replyAdapter.addReply(postReply);
    }

    @Override
    public void onPostReplyOneReturnFail(int replyToReplyId, int resultCode, String resultInfo) {
        if (isCurrentReply(replyToReplyId)) {
            inputFragment.cancelSending();
            ToastUtil.show(getApplicationContext(), getString(R.string.post_reply_one_fail));
        }
    }

    @Override
    public void onPostReplyReturnSuc(int postId, PostReply postReply) {
        if (this.postId == postId) {
           // The choose dialog's confirm posts through this same callback, so a dialog left open
           // is closed here.
           if (chooseDialog != null){
               chooseDialog.dismiss();
           }
            inputFragment.cancelSending();
            detailHeader.refreshReplyState();
            addReply(postReply);
            ToastUtil.show(getApplicationContext(), getString(R.string.post_reply_one_suc));
        }
    }

    @Override
    public void onPostReplyReturnFail(int postId, int resultCode, String resultInfo) {
    	if (this.postId == postId) {
            if (chooseDialog != null){
                chooseDialog.dismiss();
            }
            this.inputFragment.cancelSending();
            ToastUtil.show(getApplicationContext(), getString(R.string.post_reply_fail));
    	}
    }

    @Override
    public void onJiujieChooseSuc(int postId, int userId) {
        if (this.postId == postId) {
            detailHeader.setChosenUser(userId);
            // After a user is chosen, the dialog asks for a reason.
            showChooseDialog(this, postId);
        }
    }

    @Override
    public void onJiujieChooseFail(int postId, int resultCode) {
        if (this.postId == postId){
            ToastUtil.show(getApplicationContext(), getString(R.string.jiujie_fail));
        }
    }


    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Set when the last row becomes visible; the load fires only once scrolling goes idle, and
        // then the flag clears, so one scroll loads at most one page.
        boolean loadPending = false;

        @Override
        public void onScrollStateChanged(AbsListView listView, int scrollState) {
            if (!noMoreData && loadPending && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            	loadNextPage();
                footerView.showLoading();
                loadPending = false;
            }
        }

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // For example, first 10, visible 5 and total 15 reaches the bottom.
            if(!noMoreData && (firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
                loadPending = true;
            }
        }
    };

    @Override
    public void delFollowSuc(int userId) {
        detailHeader.onDelFollowSuccess(userId);
    }

    @Override
    public void delFollowFail(int userId, String resultInfo) {
        detailHeader.onDelFollowFail(userId, resultInfo);
    }

    @Override
    public void followSuc(int userId) {
        detailHeader.onFollowSuccess(userId);
    }

    @Override
    public void followFail(int userId, String resultInfo) {
        detailHeader.onFollowFail(userId, resultInfo);
    }
    /**
	 * 选择成功后弹出理由输入框，确认时提交回复
	 */
    public final void showChooseDialog(Context context, final int id) {
		LayoutInflater flater = LayoutInflater.from(context);
		// Each call replaces chooseDialog, so the reply callbacks dismiss the newest dialog.
		chooseDialog = new AlertDialog.Builder(context).create();
        final View chooseDialogView = flater.inflate(R.layout.alert_dialog_haojiujie_choose_succeed, null);
        chooseDialog.setCancelable(true);
        chooseDialog.setCanceledOnTouchOutside(true);
        chooseDialog.show();
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the reason field inside the dialog bring up the soft
		// keyboard; the content view is set on the window after show().
		chooseDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		chooseDialog.getWindow().setContentView(chooseDialogView);
		chooseDialogView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TextView reasonEditText = (TextView)chooseDialogView.findViewById(R.id.reasonEditText);
				String reason = reasonEditText.getText().toString();
				// Posts the reason as a reply to the post; the dialog stays open until
				// onPostReplyReturnSuc or onPostReplyReturnFail dismisses it.
				AppModel.INSTANCE.plazaModel().postReply(id, reason, "");
			}
		});
	}
}
