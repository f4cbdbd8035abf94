/*
 * Runs the screen for writing a post with images. Images come in through the intent, or later from
 * a picker or preview screen, as maps in selectList, with an "addImg" placeholder entry kept at
 * the end while fewer than ActivityAlbumList.MAX_SELECT_IMG images are chosen. A checkbox switches
 * between a grid and a swipeable list, and both adapters draw the same selectList. Images upload
 * one at a time: each request's success callback starts the next one, and the isUpload flag blocks
 * overlap. Each map records its upload state in "progress" and "fileName". On submit, the screen
 * checks that every image has a fileName, asks for a circle if none is set, and posts the title,
 * content and image JSON.
 */
package cn.net.normezo.activity.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.PreviewImageActivity;
import cn.net.normezo.activity.topic.ActivityTopicDetail;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.Util;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCreatePost extends Activity {
    private static final String TAG = ActivityCreatePost.class.getSimpleName();
    private String userName;
    private String token;
    private String domain;
    private Context context;
    /**
     * One map per entry. Real images have "img" (local path), "progress" (absent = waiting, -1 =
     * failed, 0 to 100 = percent), "fileName" (set only after a successful upload) and, in list
     * layout, "experience". The placeholder has "img" equal to "addImg". Both adapters hold this
     * same list object, so a change made anywhere shows up in either layout after its adapter is
     * notified.
     */
    private ArrayList<HashMap<String, Object>> selectList;
    private GridView gridView;
    private ListView listView;
    private GridViewAdapter gridAdapter;
    private DragListAdapter listAdapter;
    /**
     * The list adapter is built only the first time list layout is chosen; until then listAdapter
     * is null.
     */
    private boolean listViewIsInflate = false;
    /**
     * Counts real images only, not the placeholder, so when the placeholder is present it sits at
     * index imgCounts.
     */
    private int imgCounts;
    private Button nextBtn;
    private EditText postTitle;
    private EditText postContent;
    private ScrollView scrollView;
    /**
     * True while an upload request is in flight; startUploadImg(int) refuses to start another
     * while it is set, so at most one upload runs at once.
     */
    private boolean isUpload = false;
    private ImageButton backup;
    /**
     * thumbSize is a quarter of the window width; with a 1080 px wide window, each thumbnail is
     * cut to 270 x 270.
     */
    private int thumbSize;// 截取的图片大小，正方形
    /**
     * Maps each image path to its square thumbnail; the bitmaps are recycled in onDestroy.
     */
    private Map<String, Bitmap> cache;
    /**
     * Zero means no circle has been chosen yet; submitting then opens the circle selector before
     * posting.
     */
    private int circleId;
    private String circleName;
    /**
     * Both flags are written by hymiAndUploadCheck and read right after it in the submit handler;
     * nothing else relies on them.
     */
    private boolean isAllUploaded = true;
    private boolean isAllHymiEntered = true;
    private int type = 0;//0代表格子布局，1代表列表布局
    /**
     * downX is the touch-down position and moveX the latest move position, shared by every row's
     * MyOnTouchListener; only one swipe is tracked at a time.
     */
    private float downX, moveX;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before the content view is set, so this
        // line must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_create);
        SysApplication.getInstance().addActivity(this);
        context = this;
        domain = ActivityCreatePost.this.getString(R.string.domain);
        userName = Util.getUserId(context);
        token = Util.getToken(context);
        thumbSize = Util.getWinWidth(context) / 4;
        cache = new HashMap<String, Bitmap>();
        Bundle bundle = this.getIntent().getExtras();
        // The "list" extra is a parcelable list whose first element is itself the list of image
        // maps; that inner list becomes selectList directly.
        circleId = bundle.getInt("circleId", 0);
        circleName = bundle.getString("circleName");
        ArrayList list = bundle.getParcelableArrayList("list");
        selectList = (ArrayList<HashMap<String, Object>>) list.get(0);
        imgCounts = selectList.size();
        // The placeholder is appended only below the limit. For example, 3 images under the limit
        // give a 4-entry list with the placeholder at index 3, equal to imgCounts.
        if (imgCounts < ActivityAlbumList.MAX_SELECT_IMG) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("index", 0);
            map.put("img", "addImg");
            selectList.add(map);
        }
        Log.d(TAG, "传递的参数：" + selectList.toString());
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        backup = (ImageButton) findViewById(R.id.backup);
        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitTips();
            }
        });
        postTitle = (EditText) findViewById(R.id.post_title);
        postContent = (EditText) findViewById(R.id.post_content);

        //判断提交按钮是否合法
        nextBtn = (Button) findViewById(R.id.next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order: title and content present, every image uploaded, then
                // (only in list layout, type 1) every image has an experience entry, and last the
                // circle choice.
                if (TextUtils.isEmpty(postTitle.getText()) || TextUtils.isEmpty(postContent.getText())) {
                    ToastUtil.showMessage(context, "请填写帖子标题及内容", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    hymiAndUploadCheck();
                    if (!isAllUploaded) {
                        ToastUtil.showMessage(context, "还有图片未上传成功", Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else if (type == 1 && !isAllHymiEntered) {
                        ToastUtil.showMessage(context, "请填写图片对应的图释", Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        // With no circle yet, the selector is opened with request code 102; its
                        // reply arrives in onActivityResult with result code 202, which stores the
                        // circle and then calls createPost.
                        if (circleId == 0) {
                            Intent intent = new Intent(context, ActivitySelectCricle.class);
                            startActivityForResult(intent, 102);
                        } else {
                            createPost();
                        }
                    }
                }
            }
        });


        //选择上传的图片集合布局
        gridAdapter = new GridViewAdapter(selectList);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(gridAdapter);

        //图片列表布局
        listView = (ListView) findViewById(R.id.listView);

        //CheckBox更改列表风格
        CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
        // Checked means list layout (type 1), unchecked means grid (type 0); both views draw
        // selectList, so switching only changes visibility and refreshes the adapter shown.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    type = 1;
                    gridView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (!listViewIsInflate) {
                        listViewIsInflate = true;
                        listAdapter = new DragListAdapter(selectList);
                        listView.setAdapter(listAdapter);
                    }

                    // The refresh is needed even when the adapter already exists, because
                    // selectList may have changed while the grid was showing.
                    listAdapter.notifyDataSetChanged();
                    listView.setVisibility(View.VISIBLE);

                } else {
                    type = 0;
                    gridAdapter.notifyDataSetChanged();
                    gridView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });

        // The first upload starts one second after creation; the Handler posts to the main thread,
        // the same thread that builds the views setProgress looks up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startUploadImg();
            }
        }, 1000);
    }

    /**
     * Class: GridViewAdapter
     * Description:已选图片的格子布局适配器
     */
    public class GridViewAdapter extends BaseAdapter {
        /**
         * This is the list passed in, which is the activity's selectList itself, not a copy.
         */
        private ArrayList<HashMap<String, Object>> list;

        public GridViewAdapter(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every entry carries "img", so toString tells the placeholder ("addImg") apart from a
            // file path.
            String img = list.get(position).get("img").toString();
            View view = null;
            if (!img.equals("addImg")) {
                final ViewHolder holder;
                // A new row view is inflated on every call and convertView is ignored, so
                // listeners are rebuilt each time and all lasting state lives in the maps, not in
                // the views.
                view = getLayoutInflater().inflate(R.layout.img_album_item, null);
                holder = new ViewHolder();
                holder.img = (ImageView) view.findViewById(R.id.image);
                holder.progress = (TextView) view.findViewById(R.id.upProgress);


                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The placeholder is stripped from the shared list so the preview gets
                        // only real images. The preview's result code 203 rebuilds selectList and
                        // adds the placeholder back when below the limit.
                        if (list.get((list.size() - 1)).get("img").toString().equals("addImg")) {
                            list.remove(list.size() - 1);
                        }
                        Intent intent = new Intent(context, PreviewImageActivity.class);
                        intent.putExtra("type", 1);
                        // The list goes out as a Serializable extra; the 203 branch of
                        // onActivityResult reads it back with getSerializableExtra("data").
                        intent.putExtra("data", list);
                        intent.putExtra("current", position);
                        startActivityForResult(intent, 1);
                    }
                });

                //读取这个view是否传输完成
                //1.若没有传递完成，则显示最近一次记录的进度
                //2.若传递完成，则进度文字会隐藏
                //3.若传递失败，则会显示"上传失败，点击重传"
                if (list.get(position).get("progress") != null) {
                    // Progress states map to the label like this: absent shows the waiting text,
                    // -1 shows the failure text with a retry tap, 0 to 99 shows the percent, and
                    // 100 or more hides the label.
                    int progressValue = Integer.parseInt(list.get(position).get("progress").toString());
                    if (progressValue != -1) {
                        if (progressValue < 100) {
                            Log.d(TAG, "getView.setProgress,progress=" + list.get(position).get("progress") + "%");
                            holder.progress.setText(list.get(position).get("progress") + "%");
                            holder.progress.setVisibility(View.VISIBLE);
                        } else {
                            holder.progress.setVisibility(View.GONE);
                        }
                    } else {
                        holder.progress.setText("上传失败\n点击重传");
                        // On tap, the handler checks again that the entry is still failed, then
                        // resets it to 0. The indexed call starts it at once when no upload is
                        // running. Otherwise the 0 value makes the startUploadImg() scan, which
                        // skips -1 entries, pick it up later.
                        holder.progress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != list.get(position).get("progress")) {
                                    if (Integer.parseInt(list.get(position).get("progress").toString()) == -1) {
                                        list.get(position).put("progress", 0);
                                        startUploadImg(position);
                                    }
                                }
                            }
                        });
                        holder.progress.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.progress.setText("等待上传");
                    holder.progress.setVisibility(View.VISIBLE);
                }
                view.setTag(holder);
                // Thumbnails come from the path-keyed cache, so rebuilding rows does not decode
                // the file again.
                commonLoadImg(holder.img, img);
            } else {
                // The placeholder cell opens the image picker for more images.
                view = getLayoutInflater().inflate(R.layout.add_img_album_item, null);
                view.findViewById(R.id.addImg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addImage();
                    }
                });
            }
            return view;
        }

        public final class ViewHolder {
            public ImageView img;
            public TextView progress;
        }
    }

    /**
     * Class: DragListAdapter
     * Description:拖动列表视图适配器
     */
    public class DragListAdapter extends BaseAdapter {

        // 数据
        private ArrayList<HashMap<String, Object>> list;

        public DragListAdapter(ArrayList<HashMap<String, Object>> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // This is a copy of position that the text watcher below uses to store the experience
            // text on the right map.
            final int post = position;
            String img = list.get(position).get("img").toString();
            View view = null;
            if (!img.equals("addImg")) {
                view = getLayoutInflater().inflate(R.layout.img_post_item, null);
                final ViewHolder holder = new ViewHolder();
                holder.img = (ImageView) view.findViewById(R.id.image);
                holder.experience = (EditText) view.findViewById(R.id.experience);
                holder.dele = (ImageView) view.findViewById(R.id.dele);
                holder.progress = (TextView) view.findViewById(R.id.upProgress);
                holder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (list.get(list.size() - 1).get("img").toString().equals("addImg")) {
                            list.remove(list.size() - 1);
                        }
                        Intent intent = new Intent(context, PreviewImageActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("data", list);
                        intent.putExtra("current", position);
                        startActivityForResult(intent, 1);
                    }
                });
                // Because rows are rebuilt from scratch, the typed experience text is restored
                // from the map each time.
                if (list.get(position).get("experience") != null) {
                    holder.experience.setText(list.get(position).get("experience").toString());
                }

                view.setTag(holder);
                if (list.get(position).get("progress") != null) {
                    int progressValue = Integer.parseInt(list.get(position).get("progress").toString());
                    if (progressValue != -1) {
                        if (progressValue < 100) {
                            holder.progress.setText(list.get(position).get("progress") + "%");
                            holder.progress.setVisibility(View.VISIBLE);
                        } else {
                            holder.progress.setVisibility(View.GONE);
                        }
                    } else {
                        holder.progress.setText("上传失败\n点击重传");
                        holder.progress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != list.get(position).get("progress")) {
                                    if (Integer.parseInt(list.get(position).get("progress").toString()) == -1) {
                                        list.get(position).put("progress", 0);
                                        startUploadImg(position);
                                    }
                                }
                            }
                        });
                        holder.progress.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.progress.setText("等待上传");
                    holder.progress.setVisibility(View.VISIBLE);
                }

                holder.dele.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleSelectList(position);
                    }
                });
                commonLoadImg(holder.img, img);
                // The row's listener returns true and consumes the swipe. The EditText's listener
                // returns false, so the field still gets its own touch handling for focus and
                // editing while the swipe is tracked.
                view.setOnTouchListener(new MyOnTouchListener(holder, true));
                holder.experience.setOnTouchListener(new MyOnTouchListener(holder, false));

                holder.experience.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // This stores the field's live Editable, not a String. After the first
                        // change the key stays present even if the text is later cleared.
                        list.get(post).put("experience", holder.experience.getText());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            } else {

                view = getLayoutInflater().inflate(R.layout.add_img_post_item, null);
                view.findViewById(R.id.addImg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addImage();
                    }
                });
            }
            return view;
        }

        public final class ViewHolder {
            public ImageView img;
            public EditText experience;
            public ImageView dele;
            public TextView progress;
        }

        /**
         * 将Item与上一项交换位置
         *
         * @param position
         */
        public void up(int position) {
            // Position 0 has no item above it, so the call does nothing there.
            if (position != 0) {
                HashMap<String, Object> codeUpData = list.get(position);
                HashMap<String, Object> codeDownData = list.get(position - 1);
                list.set(position, codeDownData);
                list.set(position - 1, codeUpData);
                notifyDataSetChanged();
            }
        }

        /**
         * 将Item与下一项交换位置
         *
         * @param position
         */
        public void down(int position) {
            // The bound is list.size(), which counts the placeholder when it is present.
            if (position != list.size() - 1) {
                HashMap<String, Object> codeDownData = list.get(position);
                HashMap<String, Object> codeUpData = list.get(position + 1);
                list.set(position, codeUpData);
                list.set(position + 1, codeDownData);
                notifyDataSetChanged();
            }
        }

        /**
         * 删除Item
         *
         * @param position
         */
        public void deleteItem(int position) {
            // Positions past the end are ignored.
            if (position <= list.size() - 1) {
                list.remove(position);
                notifyDataSetChanged();
            }
        }

        /**
         * 删除所有Item
         */
        public void deleteAll() {
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * 更新图数据
         *
         * @param updateDatas
         */
        public void updateData(ArrayList<HashMap<String, Object>> updateDatas) {
            // After this, the adapter holds a different list from selectList, so later changes
            // made through the activity no longer reach it.
            this.list = updateDatas;
            notifyDataSetChanged();
        }

        /**
         * 移除Item
         *
         * @param item
         */
        public void remove(HashMap<String, Object> item) {
            list.remove(item);
            notifyDataSetChanged();
        }

        /**
         * 在指定位置插入Item
         *
         * @param item
         * @param index
         */
        public void insert(HashMap<String, Object> item, int index) {
            list.add(index, item);
            notifyDataSetChanged();
        }

        /**
         * 已选图片数量
         */
        public int getImgCounts() {
            // Returns the activity's real-image count, not the adapter's row count, which can
            // include the placeholder.
            return imgCounts;
        }

        public ScrollView getScrollView() {
            return scrollView;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by result code, not request code. 201 comes from the picker, 202
        // from the circle selector and 203 from the preview; a cancelled result changes nothing.
        if (resultCode == RESULT_CANCELED) {

        } else if (201 == resultCode) {
            ArrayList list = data.getExtras().getParcelableArrayList("list");
            ArrayList<HashMap<String, Object>> newData = (ArrayList<HashMap<String, Object>>) list.get(0);
            // New images go in at index imgCounts, just ahead of the placeholder. For example, 2
            // images plus a placeholder at index 2, plus 3 new ones, fill indexes 2 to 4 and move
            // the placeholder to 5, with imgCounts becoming 5.
            selectList.addAll(imgCounts, newData);
            imgCounts += newData.size();
            // This relies on the picker limiting its selection to MAX_SELECT_IMG minus yetSelect. A total above
            // MAX_SELECT_IMG keeps the placeholder.
            if (imgCounts == ActivityAlbumList.MAX_SELECT_IMG) {
                // The int overload removes by index; the placeholder now sits at imgCounts, so it
                // is dropped once the limit is reached.
                selectList.remove(imgCounts);
            }
            if (type == 0) {
                gridAdapter.notifyDataSetChanged();
            } else {
                if (!listViewIsInflate) {
                    listAdapter = new DragListAdapter(selectList);
                    listView.setAdapter(listAdapter);
                } else {
                    listAdapter.notifyDataSetChanged();
                }
            }

            // Uploads resume after half a second, so newly added images join the one-at-a-time
            // chain.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startUploadImg();
                }
            }, 500);

        } else if (202 == resultCode) {
            Bundle bundle = data.getExtras();
            circleId = bundle.getInt("circleId", 0);
            circleName = bundle.getString("circleName");
            createPost();
        } else if (203 == resultCode) {
            // The preview returns the full remaining list, which replaces selectList's contents. A
            // null list means every image was removed, and the count is reset from whatever came
            // back.
            ArrayList<HashMap<String, Object>> tempData = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("data");
            selectList.clear();
            if (tempData == null) {
                imgCounts = 0;
            } else {
                imgCounts = tempData.size();
                selectList.addAll(tempData);
            }
            //不足6张时在末尾追加“添加图片”项
            if (selectList.size() < ActivityAlbumList.MAX_SELECT_IMG) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("index", 0);
                map.put("img", "addImg");
                selectList.add(map);
            }
            // Only the adapter for the visible layout is notified; the other one refreshes when
            // the checkbox switches to it.
            if (type == 0) {
                gridAdapter.notifyDataSetChanged();
            } else {
                listAdapter.notifyDataSetChanged();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startUploadImg();
                }
            }, 500);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the first back-key event opens the exit dialog and is consumed; repeats and other
        // keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitTips();

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Unregisters the activity from the app-wide registry and frees every cached thumbnail
        // before the activity is torn down.
        SysApplication.getInstance().removeActivity(this);
        for (Bitmap bm : cache.values()) {
            if (bm != null && !bm.isRecycled())
                bm.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the shared progress dialog so it does not stay up after the screen is hidden.
        DialogUtil.dismissDialog();
    }

    @Override
    public void finish() {
        super.finish();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus() can return null when no view holds focus, so the keyboard is hidden
        // only when a view has focus.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Method: createPost
     * Description: 完成选择图片后提交表单至服务器，创建一个帖子
     */
    public void createPost() {

        String title = postTitle.getText().toString();
        String content = postContent.getText().toString();

        // The URL template is filled in the order domain, circleId, userName, token, which must
        // match the placeholders in the string resource.
        String url = String.format(getString(R.string.url_createPost), domain, circleId, userName, token);
        RequestParams params = new RequestParams();
        String tempImg = "";

        JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            // Each real image adds an object to the images array, mapping its upload fileName to
            // imageAddr and its experience to descTxt.
            for (int i = 0, len = selectList.size(); i < len; i++) {
                HashMap<String, Object> data = selectList.get(i);
                if (data.get("img") != "addImg") {
                    JSONObject imageData = new JSONObject();
                    imageData.put("imageAddr", data.get("fileName"));
                    imageData.put("descTxt", data.get("experience"));
                    jsonArray.put(imageData);
                    if (i == 0) {
                        // Only the entry at index 0 gives the cover image; the submit check has
                        // already made sure real images carry a fileName.
                        tempImg = data.get("fileName").toString();
                    }
                }
            }
            json.put("type", type);
            json.put("title", title);
            json.put("content", content);
            json.put("images", jsonArray);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // The form sends the circle, the title, the whole JSON document (type, title, content,
        // images) as "content", and the cover image's file name.
        params.put("circleId", circleId);
        params.put("title", title);
        params.put("content", json.toString());
        //默认以第一张为标题图
        params.put("img", tempImg);
        DialogUtil.showProgressDialog(context, "发贴中，请稍候..");
        HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.d(TAG, "发贴返回结果：" + response.toString());
                    // On code 200 the dialog closes, the topic detail screen for this circle
                    // opens, and this screen finishes.
                    if (response.getInt("code") == 200) {
                        ToastUtil.showMessage(context, "发贴成功");
                        DialogUtil.dismissDialog();
                        Intent intent = new Intent(context, ActivityTopicDetail.class);
                        intent.putExtra("circleId", circleId);
                        intent.putExtra("circleName", circleName);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                // A transport failure closes the dialog and shows a toast, leaving the form as it
                // was so the post can be sent again.
                DialogUtil.dismissDialog();
                ToastUtil.showMessage(context, "发送失败，建议重新发送");
                Log.e(TAG, e.getMessage(), e);
            }
        });
    }


    /**
     * Method: deleSelectList
     * Description:从展示列表移除图片
     *
     * @param position
     */
    public void deleSelectList(int position) {
        // Called only from the list layout's delete button, so listAdapter exists by the time both
        // adapters are notified below.
        selectList.remove(position);
        // At the limit there was no placeholder, so one is appended after the removal. For
        // example, deleting one of MAX_SELECT_IMG images leaves MAX_SELECT_IMG minus 1 images plus
        // the placeholder.
        if (imgCounts == ActivityAlbumList.MAX_SELECT_IMG) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("index", 0);
            map.put("img", "addImg");
            selectList.add(map);
        }
        imgCounts--;
        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Method: addImage
     * Description: 打开选图页面继续添加图片
     */
    public void addImage() {
        Intent intent = new Intent(context, ActivityPhotograph.class);
        // The picker is told how many images are already chosen; its result comes back with result
        // code 201.
        intent.putExtra("yetSelect", imgCounts);
        intent.putExtra("isForResult", true);
        startActivityForResult(intent, 100);
    }

    class NextIsValidity implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Enables the submit button only while both the title and the content hold text.
            if (postTitle.getText().length() > 0 && postContent.getText().length() > 0) {
                nextBtn.setEnabled(true);
            } else {
                nextBtn.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    private void exitTips() {
        // The confirm action finishes the activity, which also hides the keyboard through
        // finish().
        DialogUtil.showCustomDialog(context, "确定放弃此次编辑！", null, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, true, null, null);

    }

    /**
     * Method: startUploadImg
     * Description:开启上传图片的流程
     */
    private void startUploadImg() {
        // Scans in list order for the first real image that has no fileName and is not marked
        // failed (-1), starts it, then stops. Failed images wait until a retry tap resets them to
        // 0, and when nothing matches, the chain of uploads ends.
        for (int i = 0, len = selectList.size(); i < len; i++) {
            if (!selectList.get(i).get("img").equals("addImg")) {
                if (selectList.get(i).get("fileName") == null) {
                    if (null == selectList.get(i).get("progress") || Integer.parseInt(selectList.get(i).get("progress").toString()) != -1) {
                        startUploadImg(i);
                        break; //一次只分发一个上传
                    }
                }
            }
        }
    }

    private void startUploadImg(int index) {
        Log.d(TAG, "startUploadImg,index=" + index + ",isUpload=" + isUpload);
        // While another upload is running, or when there is no network, the call does nothing and
        // the image stays pending until a later scan or retry.
        if (!isUpload && Util.isNetworkConnected(context)) {
            isUpload = true;
            uploading(index);
        }
    }

    /**
     * Method: uploading
     * Description:上传图片
     *
     * @param position
     */
    private void uploading(final int position) {
        Log.d(TAG, "上传序号" + position);
        final HashMap<String, Object> current = selectList.get(position);
        String url = String.format(ActivityCreatePost.this.getString(R.string.url_uploadFile), domain, userName, token);
        // The map's "img" value is the local source path.
        final String fileUrl = current.get("img").toString();
        File file = new File(fileUrl);
        // A missing or empty source file, or a compression that yields no file, marks the image
        // failed, clears isUpload and moves on to the next image.
        if (file.exists() && file.length() > 0) {
            // The compressed copy is what gets sent, under the form field "Filedata", with "type"
            // set to "post".
            String newFile = Util.compressImage(file);
            File upFile = new File(newFile);
            if (upFile.exists() && upFile.length() != 0) {
                RequestParams params = new RequestParams();
                params.put("type", "post");
                try {
                    params.put("Filedata", upFile);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                // The label is drawn with the stored value right away: 0 for a fresh image or one
                // reset by a retry.
                int progress = 0;
                if (null != selectList.get(position).get("progress")) {
                    progress = Integer.parseInt(selectList.get(position).get("progress").toString());
                }
                setProgress(progress, position);
                HttpClientUtil.post(
                        url, params,
                        new NectarJsonHttpResponseHandler(context) {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                Log.d(TAG, "上传onSuccess");
                                try {
                                    if (response.getInt("code") == 200) {
                                        // The image is looked up again, since images may have
                                        // been removed or moved while it was uploading.
                                        setProgress(100, selectList.indexOf(current));
                                        // The name is stored on the map object captured as
                                        // current, so it lands on the right image even if the
                                        // image's index has changed.
                                        current.put("fileName", response.getString("fileName"));
                                    } else {
                                        setProgress(-1, selectList.indexOf(current));
                                    }
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                } finally {
                                    // The flag is cleared and the next upload is chained even
                                    // after a parse error or a non-200 code. A non-200 code marks
                                    // the image failed; after a parse error it keeps no fileName
                                    // and is picked again.
                                    isUpload = false;
                                    startUploadImg();
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                                // The flag is cleared and the image marked failed, but unlike
                                // onSuccess the next upload is not started; remaining images wait
                                // for a retry tap or the next scan after a picker or preview
                                // result.
                                isUpload = false;
                                Log.d(TAG, "上传出错：" + e.toString());
                                setProgress(-1, selectList.indexOf(current));
                                Log.e(TAG, e.getMessage(), e);
                            }

                            @Override
                            public void onFinish() {
                                Log.d(TAG, "上传onFinish");
                            }

                            @Override
                            public void onProgress(int bytesWritten, int totalSize) {
                                Log.d(TAG, "上传进度," + fileUrl + ":" + bytesWritten + " ---- " + totalSize);
                                Log.d(TAG, "上传进度,progress=" + bytesWritten * 1.0 / totalSize * 100);
                                // The percent is rounded down, so 51200 of 204800 bytes gives 25.
                                // The guard keeps values above 100 from being shown.
                                int progress = (int) Math.floor(bytesWritten * 1.0 / totalSize * 100);
                                if (progress <= 100) {
                                    setProgress(progress, selectList.indexOf(current));
                                }

                            }
                        });
                return;
            }
        }
        // Reached only when the source file or its compressed copy is missing or empty: the image
        // is marked failed at its index and the scan moves on.
        isUpload = false;
        setProgress(-1, position);
        startUploadImg();
    }

    /**
     * Method: setProgress
     * Description:传递progress = -1时显示上传失败，点击重传
     *
     * @param value
     * @param position
     */
    private void setProgress(int value, final int position) {
        // -1: the image was removed while it was uploading.
        if (position < 0) {
            return;
        }
        // getChildAt indexes the views currently attached, not adapter positions, so the position
        // is offset by the first visible one; an item with no attached view only stores the value.
        View v = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
        // In list layout, the row comes from the list view instead of the grid.
        if (type == 1) {
            v = listView.getChildAt(position - listView.getFirstVisiblePosition());
        }
        if (v == null) {
            // The value is only stored here, with any negative value stored as -1, so the next
            // getView draws the right state.
            selectList.get(position).put("progress", value < 0 ? -1 : value);
            return;
        }
        final TextView progress = (TextView) v.findViewById(R.id.upProgress);
        if (value < 0) {
            progress.setText("上传失败\n点击重传");
            selectList.get(position).put("progress", -1);
            // The retry handler keeps the position it had when it was created and checks that the
            // entry is still -1 before resetting it to 0 and restarting it.
            progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != selectList.get(position).get("progress")) {
                        if (Integer.parseInt(selectList.get(position).get("progress").toString()) == -1) {
                            selectList.get(position).put("progress", 0);
                            startUploadImg(position);
                        }
                    }
                }
            });
        } else if (value == 100) {
            selectList.get(position).put("progress", 100);
            updateProgress(progress, value);
            // The 100% label stays for half a second and is then hidden; the stored 100 keeps it
            // hidden when the row is rebuilt.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress.setVisibility(View.GONE);
                }
            }, 500);
        } else {
            updateProgress(progress, value);
            selectList.get(position).put("progress", value);
        }
    }

    /**
     * Stops at the first image that lacks a fileName, or, in list layout, a caption. Both flags
     * start as true on each call, and only the failing one is set to false.
     */
    private void hymiAndUploadCheck() {
        isAllUploaded = true;
        isAllHymiEntered = true;
        for (int i = 0, len = selectList.size(); i < len; i++) {
            if (!TextUtils.equals(selectList.get(i).get("img").toString(),"addImg")) {
                if (selectList.get(i).get("fileName") == null) {
                    isAllUploaded = false;
                    return;
                }
                if (type == 1) {
                    if (selectList.get(i).get("experience") == null) {
                        isAllHymiEntered = false;
                        return;
                    }
                }
            }
        }
        isAllUploaded = true;
        isAllHymiEntered = true;
    }

    //当显示上传进度时，把最新的数据赋给进度文字
    private void updateProgress(TextView tv, int progress) {
        tv.setText(progress + "%");
    }

    /**
     * Method:commonLoadImg
     * Description:通用方式读取图片
     *
     * @param iv      需要加载的imageView
     * @param imgPath 图片存放的路径
     */
    private void commonLoadImg(final ImageView iv, final String imgPath) {
        // Thumbnails are cached by file path, so the same path always reuses the first thumbSize x
        // thumbSize crop.
        if (cache != null && cache.containsKey(imgPath)) {
            iv.setImageBitmap(cache.get(imgPath));
        } else {
            // The full decode is recycled once the square crop is made, so only the
            // thumbSize-square thumbnail is kept in the cache.
            Bitmap tmpBm = Util.readBitMap(context, imgPath);
            //截出w*w的正方形图片
            Bitmap goalBm = ThumbnailUtils.extractThumbnail(tmpBm, thumbSize, thumbSize);
            if (tmpBm != null && !tmpBm.isRecycled())
                tmpBm.recycle();
            cache.put(imgPath, goalBm);
            iv.setImageBitmap(goalBm);
        }
    }


    public class MyOnTouchListener implements View.OnTouchListener {
        DragListAdapter.ViewHolder holder;
        /**
         * This is the value onTouch returns: true consumes the event, false passes it on to the
         * view's own handling.
         */
        boolean returnMode = true;

        public MyOnTouchListener(DragListAdapter.ViewHolder holder, boolean returnMode) {
            this.holder = holder;
            this.returnMode = returnMode;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start point is stored in the activity's shared field, so a move on any
                    // row is measured from the most recent touch-down.
                    downX = event.getX();//取得按下时的坐标
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getX();
                    // A drag more than 40 px to the left shows this row's delete button, and more
                    // than 40 px to the right hides it; smaller moves change nothing.
                    if (moveX - downX < -40) {
                        holder.dele.setVisibility(View.VISIBLE);
                    } else if (moveX - downX > 40) {
                        holder.dele.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            return returnMode;
        }
    }


}
