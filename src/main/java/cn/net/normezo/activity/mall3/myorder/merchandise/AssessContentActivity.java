/*
 * Lets the user rate and review one ordered product, or view an existing review read-only. The
 * product arrives as an OrderData extra. If it already carries an evaluation, its score, text and
 * images are shown locked; otherwise an editable grid holds picked images plus a trailing "addImg"
 * placeholder. Each finished upload stores the server URL and starts the next position, and failed
 * uploads wait for a tap. Posting is allowed only once every real image has a URL. On success the
 * new Comment goes back to the caller as the "comment" result extra.
 */
package cn.net.normezo.activity.mall3.myorder.merchandise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.PostData;
import cn.net.normezo.activity.reg.PreViewInfo;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.OrderData;
import cn.net.normezo.eng.mall.Comment;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.model.UploadModel;
import cn.net.normezo.notificationframe.callback.casket.UploadImageCallBack;
import cn.net.normezo.notificationframe.callback.mall.PostCommentCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.ViewNoScrollGrid;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AssessContentActivity extends BaseActivity implements OnClickListener, UploadImageCallBack,PostCommentCallBack {
	private OrderData orderData;
	private Comment comment;
	private TextView productNameView;
	private ImageView productImage;
	private RatingBar ratingBar;
	private EditText contentEdit;
	private Button submitButton;
	private ViewNoScrollGrid imageGrid;
	private PostImageAdapter imageAdapter;
	
	/**
	 * The same list instance backs PostImageAdapter, so changes here appear after
	 * notifyDataSetChanged. It holds real images plus at most one "addImg" placeholder.
	 */
	private ArrayList<PostData> images = new ArrayList<>();
	/**
	 * Position where newly picked images are inserted, which equals the count of real images added
	 * here. It is passed to the image picker and compared with 6 to decide whether the placeholder
	 * comes back.
	 */
	private int insertIndex;
	
	private int imageSize;
	private RelativeLayout bottomLayout;
	private boolean isReadOnly;
	private TextView priceView;
	private TextView attributeView;//规格


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assess_content);
		// 200dp in pixels, for example 400px at density 2.0. It is used as both width and height
		// of the product thumbnail.
		imageSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, this.getResources().getDisplayMetrics());
		
		initViews();
		initData();
	}

	public void initViews() {
		// initData dereferences orderData without a null check, so initViews must run first and
		// the extra must be present.
		orderData = (OrderData) getIntent().getSerializableExtra("commodityData");
		Title title = (Title) findViewById(R.id.view_title);
		title.initTitle(this, getString(R.string.evaluate));
		
		productImage = (ImageView) findViewById(R.id.adapter_assess_item_iv);
		bottomLayout = (RelativeLayout) findViewById(R.id.assess_bottom_layout);
		findViewById(R.id.adapter_assess_item_iv_go).setVisibility(View.GONE);
		productNameView = (TextView) findViewById(R.id.adapter_assess_item_tv_title);
		priceView = (TextView) findViewById(R.id.adapter_assess_item_tv_money);
		attributeView = (TextView) findViewById(R.id.order_management_item_g);
        ratingBar = (RatingBar) findViewById(R.id.assess_content_roomRatingBar);
		contentEdit = (EditText) findViewById(R.id.assess_content_et_text);
		submitButton = (Button) findViewById(R.id.assess_content_bt_ok);
		imageGrid = (ViewNoScrollGrid) findViewById(R.id.assess_content_gv);
	}

	public void initData() {
		bindProductInfo();
		Comment evaluate = orderData.getEvaluate();
		// No evaluation yet, so the screen is editable. images is still empty here, so only the
		// placeholder is added. The submit bar becomes visible.
		if (evaluate == null) {
			if (images.size() < 6) {
				images.add(createAddItem());
			}
			bottomLayout.setVisibility(View.VISIBLE);
			submitButton.setOnClickListener(this);
		}else{
			// Existing evaluation: keep at most its first six image URLs, add no placeholder, and
			// lock the text field and rating bar. The submit button gets no listener.
			List<String> imgList = evaluate.getImgList();
			if(imgList != null){
				for(String img:imgList){
					if(images.size() < 6){
						PostData postData = new PostData();
						postData.img = img;
						images.add(postData);
					}
				}
			}
			isReadOnly = true;
			contentEdit.setFocusable(false);
			contentEdit.setCursorVisible(false);
			ratingBar.setIsIndicator(true);
			ratingBar.setRating(evaluate.getScore());
			contentEdit.setText(evaluate.getContent());
		}
		// isReadOnly must be settled before this line because the adapter copies it. That copy
		// decides between progress labels and plain thumbnails.
		imageAdapter = new PostImageAdapter(images,isReadOnly);
		imageGrid.setAdapter(imageAdapter);
	}


	/**
	 * Everything in this screen recognises the placeholder by img equal to "addImg". Uploads and
	 * allImagesUploaded skip it.
	 */
	protected PostData createAddItem() {
		PostData item = new PostData();
		item.index = 0;
		item.img = "addImg";
		return item;
	}

	private void bindProductInfo(){
		ImageLoaderUtil.displayResized(productImage, orderData.getImg(), imageSize, imageSize, ImageLoaderUtil.LoadMode.DEFAULT);
		productNameView.setText(orderData.getProductName());
        priceView.setText(getString(R.string.rmb_logo)+" "+orderData.getDoubleTwo());
		attributeView.setText(orderData.getAttributeGroup());
	}

	@Override
	public void onUploadImgFinish(String tmpImgUrl,String url, int index) {
		// Marks the item done and stores the server URL in fileName. fileName gates both
		// allImagesUploaded and re-upload in uploadImage. The call then chains to the next
		// position.
		updateUploadProgress(100,index);
		if(images.get(index) != null){
			images.get(index).fileName = url;
		}
		uploadAt(index+1);
	}


	@Override
	public void onUploadImgFail(String tmpImgUrl, int index) {
		updateUploadProgress(PostData.UPLOAD_FAIL, index);
	}

	@Override
	public void onUploadImgProgress(String tmpImgUrl, int index, int progress) {
		// Progress above 100 is dropped, so the label never shows more than 100%.
		if(progress <= 100){
			updateUploadProgress(progress,index);
		}
	}

	/**
	 * True when every non-placeholder item has a non-empty fileName, so an item still uploading or
	 * failed keeps it false. An empty list, or one holding only the placeholder, returns true, so
	 * a review without images can be posted.
	 */
	public boolean allImagesUploaded() {
		for (int i = 0; i < images.size(); i++) {
			final PostData item = images.get(i);
			if (item != null && !"addImg".equals(item.img)) {
				String coverUrl = item.fileName;
				if ( TextUtils.isEmpty(coverUrl)) {
					return false;
				}
			}
		}
		return true;
	}

	private void updateUploadProgress(int progress, final int position) {
		// position must map to an attached child of the grid, because parent is used without a
		// null check.
		final View parent = imageGrid.getChildAt(position);
		final TextView progressTV = (TextView) parent.findViewById(R.id.upProgress);
		final PostData item = images.get(position);
		if(item != null){
			
			// A failed item keeps progress UPLOAD_FAIL until tapped; resumeUploads skips it, so retry is
			// manual only.
			if(progress < 0){
				progressTV.setText(getString(R.string.upload_fail_try_again));
				item.progress = PostData.UPLOAD_FAIL;
				progressTV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(item.progress == PostData.UPLOAD_FAIL){
							item.progress = 0;
							uploadAt(position);
						}
					}
				});
			}else if(progress == 100){
				// Completion shows 100% and hides the label 500 ms later on the main thread.
				item.progress = 100;
				setProgressText(progressTV, progress);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						progressTV.setVisibility(View.GONE);
					}
				}, 500);
			}else{
				// In-between values also update item.progress, which getView reads when it
				// rebuilds the cell.
				setProgressText(progressTV, progress);
				item.progress = progress;
			}
			
		}
	}

	private void setProgressText(TextView progressTV, int progress) {
		String progressStr = progress+"%";
		progressTV.setText(progressStr);
	}


	@Override
	public void onClick(View v) {
		// The submit button is the only view given this listener, so every click here is a submit
		// attempt.
		float rating = ratingBar.getRating();
		String content = contentEdit.getText().toString().trim();
		// Empty text or no star is rejected; one star (the bar steps by whole stars) is a rating.
		if(TextUtils.isEmpty(content) || rating < 1){
			ToastUtil.show(getApplicationContext(), getString(R.string.comment_rank_is_empty));
			return;
		}
		if(allImagesUploaded()){
			// The blocking dialog stays open until postCommentsSuc or postCommentsFail dismisses
			// it.
			DialogUtil.INSTANCE.showClearDialog(this,getString(R.string.post_comment_ing));
			List<String> imgFileUrls = new ArrayList<>();
			if(images!=null){
				for(PostData item : images){
					imgFileUrls.add(item.fileName);
				}
			}
			// The Comment is kept so postCommentsSuc can return it to the caller. The rating is
			// truncated to int, so 4.0 becomes 4.
			comment = new Comment(content, imgFileUrls, (int) rating);
			AppModel.INSTANCE.mallModel().postComment(orderData.getId(),(int) rating,content,imgFileUrls);
		} else {
			ToastUtil.show(getApplicationContext(), getString(R.string.imgupload));
		}
	}
	
	@Override
	public void postCommentsSuc(int commentId) {
		DialogUtil.INSTANCE.dismissDialog();
		ToastUtil.show(getApplicationContext(), getString(R.string.post_comment_suc));
		Intent intent = new Intent();
		// MerchandiseAssessActivity reads this extra and writes it into the row that was tapped.
		intent.putExtra("comment", comment);
		this.setResult(RESULT_OK, intent);
		finish();
	}


	@Override
	public void postCommentsFail(int code, String failString) {
		// The typed text and rating stay in place, so the user can press submit again.
		DialogUtil.INSTANCE.dismissDialog();
		ToastUtil.show(getApplicationContext(), getString(R.string.post_comment_fail));
	}




	/**
	 * 开始上传图片
	 * 
	 * @param position
	 *            这个图片的列表的位置
	 */
	private void uploadAt(int position) {
		// Positions past the end stop the chain started by onUploadImgFinish.
		if (position >= images.size()) {
			return;
		}
		String tmpImgPath = images.get(position).img;
		if (tmpImgPath != null && !"addImg".equals(tmpImgPath)) {
			uploadImage(position);
		}
	}

	private void loadThumbnail(ImageView thumbnail, final String imgPath) {
		ImageLoaderUtil.displayFileScaled(imgPath, 80, 80, thumbnail);
	}



	public void openImagePicker() {
		// The picked images return through onActivityResult to handleSelectResult.
		Navigator.toImageSelector(this, insertIndex, 1, 100);
	}

	private void uploadImage(int position) {
		if(position >= images.size()){
			return;
		}
		PostData item = images.get(position);
		String tmpImgPath = item.img;
		// An item that already has a server URL is not uploaded again, so resumeUploads can safely
		// call this for every item.
		String fileName = item.fileName != null ? item.fileName:"";
		
		if(!TextUtils.isEmpty( fileName)){
			return;
		}
		
		File imgFile = new File(tmpImgPath);
		// Only a non-empty local file goes forward, and its compressed copy must also be
		// non-empty. The upload call receives tmpImgPath and position, and the callbacks use that
		// position as their index.
		if (imgFile.exists() && imgFile.length() > 0) {
			String compressedPath = ScreenUtil.compressImage(imgFile);
			imgFile = new File(compressedPath);
			if (imgFile.exists() && imgFile.length() != 0) {
				AppModel.INSTANCE.uploadModel().uploadImage(tmpImgPath, position, UploadModel.OssTypes.MALL_COMMENT);
			}
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancellations and read-only screens ignore every result.
		if (resultCode == RESULT_CANCELED || isReadOnly) {
			return;
		}

		// Result 203 carries a delete list and 501 or 502 carry a selection. Any other code does
		// nothing.
		if (203 == resultCode) {
			handleDeleteResult(data);
		} else if (resultCode == 501 || resultCode == 502) {
			handleSelectResult(data);
		}

	}




	private void handleDeleteResult(Intent data) {
		// Removes each adapter item whose img matches a deleted preview's img, never the
		// placeholder. The adapter and the activity share one list, so images shrinks too.
		ArrayList<PreViewInfo> dels = (ArrayList<PreViewInfo>) data.getSerializableExtra("delete_list");
		if (dels != null) {
			ArrayList<PostData> adapterItems = imageAdapter.getItems();
			List<PostData> removeList = new ArrayList<PostData>();
			for (PostData item : adapterItems) {
				for (PreViewInfo del : dels) {
					if (TextUtils.equals(item.img, del.getImg())
							&& !TextUtils.equals(item.img, "addImg")) {
						removeList.add(item);
						break;
					}
				}
			}

			adapterItems.removeAll(removeList);

			// insertIndex drops by the number removed: 4 images with 1 deleted gives 3. The
			// placeholder, which the preview click took out, is appended again unless the count is
			// exactly 6.
			insertIndex = insertIndex - removeList.size();
			if (findAddItemIndex(images) == -1 && insertIndex != 6) {
				images.add(createAddItem());
			}
			imageAdapter.notifyDataSetChanged();

		}
		// Runs even when no delete list came back, restarting pending uploads after 500 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				resumeUploads();
			}
		}, 500);
	}

	/**
	 * Drops the placeholder, inserts the converted picks at insertIndex, and re-adds the
	 * placeholder unless the count is exactly 6. For example, [a,b,add] with insertIndex 2 plus a
	 * picked c gives [a,b,c,add] and insertIndex 3.
	 */
	private void handleSelectResult(Intent data) {
		@SuppressWarnings("rawtypes")
		ArrayList selected = (ArrayList) data.getSerializableExtra("list");
		ArrayList<PostData> list = AppModel.INSTANCE.postingModel().toPostDataList(selected);
		int index = findAddItemIndex(images);
		if (index != -1) {
			images.remove(index);
		}

		images.addAll(insertIndex,list);
		insertIndex = insertIndex + list.size();
		if (findAddItemIndex(images) == -1 && insertIndex != 6) {
			images.add(createAddItem());
		}
		imageAdapter.notifyDataSetChanged();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				resumeUploads();
			}
		}, 500);
	}

	/**
	 * Calls uploadAt for each real item not marked failed. Items that already have a fileName
	 * return early inside uploadImage.
	 */
	private void resumeUploads() {
		final int len = images.size();
		for (int i = 0; i < len; i++) {
			PostData item = images.get(i);
			if (TextUtils.equals(item.img, "addImg")) {
				continue;
			}
			
			if(item.progress == PostData.UPLOAD_FAIL){//上传失败后需要手动点击再上传
				continue;
			}
			uploadAt(i);
		}
	}

	/**
	 * Returns the last placeholder position, or -1 if there is none. Null items are skipped.
	 */
	protected int findAddItemIndex(ArrayList<PostData> items) {
		int index = -1;
		for (int i = 0; i < items.size(); i++) {
			PostData item = items.get(i);
			if (item != null
					&& "addImg"
					.equals(item.img)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Each getView call inflates a new cell. Labels and listeners therefore come only from the
	 * item's current fields, never from an earlier cell.
	 */
	public class PostImageAdapter extends BaseAdapter {
		private ArrayList<PostData> items;
		boolean readOnly;
		
		public PostImageAdapter(ArrayList<PostData> items,boolean readOnly) {
			this.items = items;
			this.readOnly = readOnly;
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int index) {
			return items.get(index);
		}

		public long getItemId(int index) {
			return index;
		}

		public ArrayList<PostData> getItems() {
			return items;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			

			final PostData item = (PostData) getItem(position);

			final String img = item.img;
			if (TextUtils.isEmpty(img)) {
				return convertView;
			}

			// The placeholder cell only opens the image picker.
			if (img.equals("addImg")) {
				convertView = getLayoutInflater().inflate(R.layout.add_img_camera_item, null);
				convertView.findViewById(R.id.addImg).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						openImagePicker();
					}
				});
				return convertView;
			}

			final ItemHolder holder = new ItemHolder();
			convertView = getLayoutInflater().inflate(R.layout.img_album_item,
					null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
			holder.progressText = (TextView) convertView.findViewById(R.id.upProgress);
			
			holder.thumbnail.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The placeholder is removed from the shared list before opening the preview,
					// so preview positions match real images. handleDeleteResult adds it back.
					if(items.get(items.size()-1).img.equals("addImg")){
						items.remove(items.size()-1);
					}
					Navigator.toImagePreview(AssessContentActivity.this, 1, AppModel.INSTANCE.postingModel().toPreViewInfoList(items), position);
				}
			});
			
			if(!readOnly){
				final int progress = item.progress;
				// Progress of 0 or below shows 0%, 1 to 99 shows the percentage, and 100 hides the
				// label.
				if(progress != PostData.UPLOAD_FAIL){
					if(progress < 100){
						if(progress <= 0){
							holder.progressText.setText("0%");
						}else{
							holder.progressText.setText(progress+"%");
						}
						holder.progressText.setVisibility(View.VISIBLE);
					}else{
						holder.progressText.setVisibility(View.GONE);
					}
				}else{
					holder.progressText.setText(getString(R.string.upload_fail_try_again));
					holder.progressText.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// progress is the value captured when this cell was built, unlike the
							// live item.progress check in updateUploadProgress.
							if(progress == PostData.UPLOAD_FAIL){
								item.progress = 0;
								uploadAt(position);
							}
						}
					});
					holder.progressText.setVisibility(View.VISIBLE);
				}
				loadThumbnail(holder.thumbnail, img);
			}else{
				// Read-only cells load the stored URL at 400x400 and leave the progress label as
				// inflated.
				ImageLoaderUtil.displayResized(holder.thumbnail, item.img, 400, 400, ImageLoaderUtil.LoadMode.DEFAULT);
			}
			convertView.setTag(holder);
			return convertView;
		}

		public final class ItemHolder {
			public ImageView thumbnail;
			public TextView progressText;
		}

	}
}
