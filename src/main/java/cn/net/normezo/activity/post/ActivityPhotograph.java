/*
 * Shows a picker with album, camera and cancel options; cancel or a tap on the background just
 * closes it. Album starts ActivityAlbumFolder with yetSelect and fromType (request 100). Camera
 * starts the system capture intent (request 101) writing to a path kept in the camera button's tag
 * and in saved state. onActivityResult routes the outcome by fromType and isForResult: new-post
 * mode without isForResult opens ActivityCreatePost with the picked list. Other cases hand the
 * result back with code 201. Then the picker finishes.
 */
package cn.net.normezo.activity.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.net.normezo.R;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityPhotograph extends Activity {

	private static final String TAG = ActivityPhotograph.class.getSimpleName();

	public static final int TYPE_POST = 1; // 发新贴

	public static final int TYPE_HEAD_PORTRAIT = 2; // 头像

	public static final int TYPE_LEAVE_MSG = 3; // 留言
	
	private Button album, camera, cancel;

	private Context context;

	private int fromType; // 区分从何处进入图片列表，1：发新贴，2：头像

	private int circleId;

	private String circleName;
	
	/**
	 * Count of images already chosen, forwarded to the album screen so it lowers its limit.
	 */
	private int yetSelect;
	
	/**
	 * When true, new-post picks go back to the caller via setResult instead of opening
	 * ActivityCreatePost.
	 */
	private boolean isForResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_photograph);
		SysApplication.getInstance().addActivity(this);

		context = this;
		
		yetSelect = getIntent().getIntExtra("yetSelect", 0);
		circleId = getIntent().getIntExtra("circleId", 0);
		circleName = getIntent().getStringExtra("circleName");

		isForResult = getIntent().getBooleanExtra("isForResult", false);
		// Read from the "type" extra here but forwarded to the album as "fromType".
		fromType = getIntent().getIntExtra("type", TYPE_POST);
		album = (Button) findViewById(R.id.album);
		camera = (Button) findViewById(R.id.camera);
		// The activity can be recreated while the camera app is in front; restoring the path keeps
		// camera.getTag() set when the result arrives.
		if (savedInstanceState != null) {
			camera.setTag(savedInstanceState.getString("captureFilePath"));
		}
		cancel = (Button) findViewById(R.id.cancel);

		album.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityAlbumFolder.class);
				intent.putExtra("yetSelect", yetSelect);
				intent.putExtra("fromType", fromType);
				startActivityForResult(intent, 100);
			}
		});

		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The output path is chosen before launch, and the button tag is the only place it
				// is kept.
				String filePath = Util.getImageCaptureFilePath();
				camera.setTag(filePath);

				Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
				Uri photoUri = Uri.fromFile(new File(filePath)); 
				// EXTRA_OUTPUT asks the camera app to write the full image to this file.
				it.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(it, 101);
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();								
			}
		});
		
		findViewById(R.id.rootLayout).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();								
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending capture path so it survives recreation.
		outState.putString("captureFilePath", (String) camera.getTag());
	}

	@Override
	public void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "requestCode:" + requestCode + "resultCode: " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// 发新贴
		if (fromType == TYPE_POST) {
			if(!isForResult) {
			
				switch (requestCode) {
					default:
						break;
					case 100: // 从相册选择
						if (200 == resultCode) {
							Intent intent = new Intent(this, ActivityCreatePost.class);
							// Passes the album's "list" extra on unchanged, along with the circle
							// id and name.
							intent.putParcelableArrayListExtra("list", data.getParcelableArrayListExtra("list"));
							intent.putExtra("circleId", circleId);
							intent.putExtra("circleName", circleName);
							startActivity(intent);
						}
						break;
					case 101: // 从拍照选择
						if (resultCode == RESULT_OK) {
							
							String filePath = (String) camera.getTag();
							Log.d("image capture filePath", filePath);
							
							// If the camera did not write the file, the image is taken from the
							// "data" extra instead; an empty path skips this.
							if(!TextUtils.isEmpty(filePath) && !new File(filePath).exists()) {								
								filePath = saveCameraImg(data);
							} 								
							
							// Same nested shape as the album result: an outer list holding a
							// one-map list; "index" is empty because there is no grid position.
							ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put("index", "");
							map.put("img", filePath);
							list.add(map);
							ArrayList arg = new ArrayList();
							arg.add(list);
							
							Bundle bundle = new Bundle();
							bundle.putParcelableArrayList("list", arg);
							bundle.putInt("circleId", circleId);
							bundle.putString("circleName", circleName);
							
							Intent intent = new Intent(context, ActivityCreatePost.class);
							intent.putExtras(bundle);
							
							startActivity(intent);
						}
						break;
				}
			} else {
				switch (requestCode) {
				default:
					finish();
					return;
				case 100: // 从相册选择
					if (200 == resultCode) {
						// The album's data is handed back unchanged; returning here keeps control
						// out of the camera case below.
						setResult(201, data);
						finish();
						return;
					}
				case 101: // 从拍照选择
					if (resultCode == RESULT_OK) {
						
						String filePath = (String) camera.getTag();
						Log.d("image capture filePath", filePath);
						
						if(!TextUtils.isEmpty(filePath) && !new File(filePath).exists()) {								
							filePath = saveCameraImg(data);
						} 								
						
						ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
						HashMap<String,Object> map = new HashMap<String,Object>();
						map.put("index", "");
						map.put("img", filePath);
						list.add(map);
						ArrayList arg  = new ArrayList<HashMap<String, Object>>();
						arg.add(list);
						
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("list", arg);
						
						Intent intent = new Intent();
						intent.putExtras(bundle);
						// No finish here; the break leads to the finish after the switch.
						setResult(201, intent);
					}
					break;
				}
			}
		} else {
			// Head-portrait and message modes return a camera shot as a single path under "uri".
			switch (requestCode) {
				default:
					finish();
					return;
				case 100: // 从相册选择
					if (200 == resultCode) {
						setResult(201, data);
					}
				case 101: // 从拍照选择
					if (resultCode == RESULT_OK) {
						
						String filePath = (String) camera.getTag();
						Log.d("image capture filePath", filePath);
						
						if(!TextUtils.isEmpty(filePath) && !new File(filePath).exists()) {								
							filePath = saveCameraImg(data);
						} 								
						
						Intent intent = new Intent();
						intent.putExtra("uri", filePath);
						setResult(201, intent);
					}
					break;
					
			}
		}
		// Every path that has not already returned reaches this, so the picker closes after any
		// result, including a cancelled one.
		finish();
	}
	
	/**
	 * Returns null when Util.isSdCardUsable reports false. Otherwise it saves the bitmap from the
	 * result's "data" extra through Util.saveImage and returns that call's result as the path.
	 */
	private String saveCameraImg(Intent data) {
		String retImagePath;
		if (!Util.isSdCardUsable()) {
			Log.i(TAG, "SD card is no avaiable/writeable right now."); 
			return null;
		}
		Bundle bundle = data.getExtras();
		Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式 
		retImagePath = Util.saveImage(bitmap);
		return retImagePath;
	}
}
