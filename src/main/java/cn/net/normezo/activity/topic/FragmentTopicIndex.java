/*
 * Shows the list of discussion circles in two columns and opens a circle's detail screen when one
 * is tapped. A load starts from onViewCreated when the fragment is already visible, or from
 * setUserVisibleHint once the view exists. defaultLoad first checks the network, then looks for a
 * cached response keyed by the URL without its query. On a cache miss it starts the loading
 * animation and posts a request through getCircleInfo. A successful reply is cached and then
 * handed to parseResponseContent. That method adds or updates one tagged item view per circle and
 * finally switches the screen from the loading view to the data view.
 */
package cn.net.normezo.activity.topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.ImageAddFrame;
import cn.net.normezo.util.ImgLoaderUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.DataCacheUtil;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTopicIndex extends Fragment {

    private static final String TAG = FragmentTopicIndex.class.getSimpleName();
    private LayoutInflater inflater;
    private Context context;
    private String currentUserName, currentUserToken, domain;
    private LinearLayout leftRow, rightRow;

    private View loadFailedView, loadingView, datasView;
    /**
     * Format string filled in defaultLoad with the domain, page number 1, user id and token, in
     * that order.
     */
    private String url_circleList;
    /* 共享图片主题边框  */
    private ImageAddFrame imageAddFrame;
    /**
     * Used only for covers fetched from the server; the bundled covers load with no listener and
     * so get no frame.
     */
    private ImageLoadingListener imageLoadingListener;
    private  int imgHeight,imgWidth;
    /**
     * Set false in onViewCreated and true in onDestroyView, so setUserVisibleHint does not touch
     * views that belong to a destroyed view hierarchy.
     */
    private boolean viewDestroyed=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        context = getActivity();
        domain = getString(R.string.domain);
        currentUserName = Util.getUserId(context);
        currentUserToken = Util.getToken(context);
        url_circleList = getString(R.string.url_circleList);

        // Converted from dp to pixels once, so the frame matches the cover size on every screen
        // density.
        imgWidth= Util.dp2px(context, 120);
        imgHeight=Util.dp2px(context, 128);
        imageAddFrame=new ImageAddFrame(context, R.drawable.cove_frame,imgWidth,imgHeight);
        this.imageLoadingListener=new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e(TAG, imageUri + "加载失败。" + failReason.toString());
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Swaps the downloaded bitmap for a copy drawn inside the cover frame, sized to
                // the imgWidth by imgHeight computed in onCreate.
                Bitmap bm=imageAddFrame.getImg(bitmap);
                ((ImageView)view).setImageBitmap(bm);
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
    }

	@Override @SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_topic_index, container, false);
        // setBackground exists only from API 16, so older devices fall back to
        // setBackgroundResource; the version check is what makes the NewApi suppression hold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        	Bitmap bitmap=Util.readBitMap(context, R.drawable.topic_index_bg);
            view.setBackground(new BitmapDrawable(bitmap));
        }else{
        	view.setBackgroundResource(R.drawable.topic_index_bg);
        }
        leftRow = (LinearLayout) view.findViewById(R.id.leftRow);
        rightRow = (LinearLayout) view.findViewById(R.id.rightRow);
        
        loadingView=view.findViewById(R.id.loadingView);
        datasView=view.findViewById(R.id.datasView);
        // Every new view starts in the loading state until defaultLoad or the reload button
        // decides what to show.
        loadingView.setVisibility(View.VISIBLE);
        datasView.setVisibility(View.GONE);
		
        loadFailedView=view.findViewById(R.id.loadFailedView);
        loadFailedView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the loading state before retrying, so the failed view is hidden
                // while the new attempt runs.
                loadingView.setVisibility(View.VISIBLE);
                datasView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
                defaultLoad();
            }
        });
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		 Log.d(TAG, "onViewCreated,getUserVisibleHint=" + getUserVisibleHint());
		super.onViewCreated(view, savedInstanceState);
        viewDestroyed=false;
		// When the fragment is not yet visible nothing loads here; the later
		// setUserVisibleHint(true) call triggers the load instead.
		if (getUserVisibleHint()) {
			defaultLoad();
		}
	}

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		super.onDestroyView();
        viewDestroyed=true;
	}
	
	@Override
	public void onAttach(Activity act) {
		Log.d(TAG, "onAttach");
		super.onAttach(act);
	}
	@Override
	public void onDetach() {
		Log.d(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Log.d(TAG, "setUserVisibleHint,isVisibleToUser=" + isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
		// A null datasView means onCreateView has not run yet, so there are no views to fill;
		// onViewCreated loads in that case.
		if (isVisibleToUser && !viewDestroyed && datasView!=null) {
		    //如果已经销毁视图了，就不要再加载
            //如果已经创建了视图再去加载
			defaultLoad();
		}

        // Hiding the fragment resets it to the loading state, so the next time it becomes visible
        // it shows the spinner rather than stale or failed content.
        if (!isVisibleToUser && !viewDestroyed && datasView!=null && loadingView!=null) {
            loadingView.setVisibility(View.VISIBLE);
            loadFailedView.setVisibility(View.GONE);
            datasView.setVisibility(View.GONE);
        }
	}
 
	// 默认请求，请求圈子
	private void defaultLoad() {
        Log.d(TAG, "defaultLoad");
		if (Util.isNetworkConnected(context)) {
			// Always requests page 1; for example, a format of "%s/circles?p=%d&u=%s&t=%s" would
			// yield one URL per user and token.
			String url = String.format(url_circleList, domain, 1, currentUserName, currentUserToken);
			// Drops the query string, so "host/list?p=1&t=abc" caches under "host/list" whatever
			// the user or token.
			String cacheName = url.split("\\?")[0];
			String contents = DataCacheUtil.getUrlCache(cacheName, DataCacheUtil.DataCacheModel.DATA_CACHE_MODEL_MEDIUM);// 从缓存中取数据
			if (TextUtils.isEmpty(contents)) {
                // The animation is started only when a network request is needed; a cache hit is
                // parsed at once and the loading view is hidden in parseResponseContent.
                AnimationDrawable animationDrawable = (AnimationDrawable)((ImageView)loadingView.findViewById(R.id.loading_image)).getDrawable();
                animationDrawable.start();
				getCircleInfo(url);// 进行网络请求
			} else {
				parseResponseContent(contents);// 处理返回的数据
			}
		}else {
            // With no connection neither the cache nor the network is tried; the failed view
            // offers the reload button.
            datasView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.VISIBLE);
        }
	}

	// 请求圈子列表
	private void getCircleInfo(String url) {
		HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// The response is cached and shown only when code is 200. Any other code
					// shows the failed view so the user can retry.
					if (response.getInt("code") == 200) {
						String jsonString = response.toString();
						// Uses the same key rule as defaultLoad, so the next defaultLoad finds
						// this response in the cache and skips the request.
						String cacheName = url.split("\\?")[0];
						DataCacheUtil.setUrlCache(jsonString, cacheName);// 存入本地缓存
						parseResponseContent(jsonString);//处理返回的数据
					} else {
						showLoadFailed();
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(), e);
					showLoadFailed();
				}
			}
		});
	}

	private void showLoadFailed() {
		datasView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.VISIBLE);
	}

	//处理返回的圈子信息
	private void parseResponseContent(String jsonString) {
        try {
            // Expects a "circles" array whose items carry id, name, postsCount, todayPostsCount
            // and, for server covers, img; a missing key aborts the remaining items.
            JSONObject response = new JSONObject(jsonString);
            JSONArray circles = response.getJSONArray("circles");
            int len = circles.length();
            for(int i=0;i<len;i++){
                JSONObject jsonItem = circles.getJSONObject(i);
                final int circleId = jsonItem.getInt("id");
                final String circleName = jsonItem.getString("name");
                final int circleCount = jsonItem.getInt("postsCount");
                // The tag is a boxed Integer, and findViewWithTag compares tags with equals, so a
                // reload finds the item added earlier for the same id.
                View view = datasView.findViewWithTag(circleId); //如果已经存在同样id的圈子，就不再添加
                // A reused view keeps its place in its column; only its text, cover and click
                // listener are refreshed below.
                if(view==null){
                    view = inflater.inflate(R.layout.item_circle_list, null);
                    view.setTag(circleId); //为了保证一个圈子只显示一次
                }
                ImageView cover = (ImageView) view.findViewById(R.id.circleCover);
                TextView name = (TextView) view.findViewById(R.id.circleName);
                TextView desc = (TextView) view.findViewById(R.id.circleDesc);
                name.setText(circleName);
                // Circles 5, 6, 9, 10, 11 and 13 use bundled cover images; every other id falls to
                // the default branch and loads the "img" value from the server.
                switch (circleId){ //部分圈子的封面从本地装载
                    case 5:
                    {
                        ImgLoaderUtil.load("drawable://" + R.drawable.ic_ciricle_3, cover, null);
                        break;
                    }
                    case 6:
                    {
                        ImgLoaderUtil.load("drawable://" + R.drawable.ic_ciricle_2, cover, null);
                        break;
                    }
                    case 9:
                    {
                        ImgLoaderUtil.load("drawable://" + R.drawable.ic_ciricle_4, cover, null);
                        break;
                    }
                    case 10:
                    {
                        ImgLoaderUtil.load("drawable://" + R.drawable.ic_ciricle_6, cover, null);
                        break;
                    }
                    case 11:
                    {
                        ImgLoaderUtil.load("drawable://" + R.drawable.ic_ciricle_5, cover, null);
                        break;
                    }
                    case 13:
                    {
                        ImgLoaderUtil.load("drawable://" + R.drawable.ic_ciricle_1, cover, null);
                        break;
                    }
                    default:
                        //从服务器加载图片
                        ImgLoaderUtil.loadByImgName(null, context, jsonItem.getString("img"), cover, imageLoadingListener);
                        break;
                }
                String todayPostsCount=jsonItem.getString("todayPostsCount");
                desc.setText("帖子"+circleCount+"　今日"+todayPostsCount);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ActivityTopicDetail.class);
                        // These three extras are what the detail screen receives; circleId and
                        // circlePostCount are ints, circleName is a String.
                        intent.putExtra("circleId",circleId);
                        intent.putExtra("circleName",circleName);
                        intent.putExtra("circlePostCount",circleCount);
                        startActivity(intent);
                    }
                });
                // 把圈子内容按照奇偶排列，加载的时候，先查看是否存在，避免重复加载
                if(i%2==0){
                    if(leftRow.findViewWithTag(circleId)==null){
                        leftRow.addView(view);
                    }
                }else{
                    if(rightRow.findViewWithTag(circleId)==null){
                        rightRow.addView(view);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // Runs even after a JSON error, so the loading view never stays up; any items parsed
            // before the error remain shown.
            datasView.setVisibility(View.VISIBLE);
            loadFailedView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
