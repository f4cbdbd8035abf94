/*
 * Grid picker for album images, shared by the recent-images screen and the single-folder screen.
 * The large grid (imgAdapter) shows images and asks thumbAdapter whether each is checked. The
 * bottom strip (thumbAdapter) holds the current picks, and saveSelection copies them into the
 * album model, from which refreshList reloads the strip on every resume. With fromType 1 or 5 the
 * user may pick several images, up to 6 minus yetSelect, and confirm with the next button. Other
 * types return the tapped image at once. Results go back under code 501 with the list serialised
 * under "list".
 */
package cn.net.normezo.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.album.listener.ImgCheckListener;
import cn.net.normezo.activity.album.listener.ImgSelectListener;
import cn.net.normezo.base.Base2Activity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.FileUtil;
import cn.net.normezo.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示图库中所有的图片
 */
public class NewAlbumListBaseActivity extends Base2Activity {

    protected ImageButton backButton;
    protected Button nextButton;
    protected RelativeLayout titleLayout;
    protected TextView titleText;
    protected ImageView titleArrow;
    // 大图孔格
    protected GridView gallery;
    // 缩略图孔格
    protected GridView thumbNails;
    protected HorizontalScrollView hScrollView;
    // 图片选择数量
    protected TextView tvCount;

    protected ImgAdapter imgAdapter;
    protected ThumbAdapter thumbAdapter;
    // 之前已经选择的数量
    protected int yetSelect = 0;
    // 来源界面类型，1 和 5 时可多选
    protected int fromType;
    // 相机拍照后的图片地址
    protected String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_album_list);
        // Extras are read before initContent, because initContent and initViews both branch on
        // fromType.
        yetSelect = getIntent().getIntExtra("yetSelect", 0);
        fromType = getIntent().getIntExtra("fromType", 0);
        initContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume lets picks made on other screens, such as a folder's image
        // list, show up in the strip and the count.
        refreshList();
    }

    protected void refreshList() {
        List<ScanImgInfo> list = AppModel.INSTANCE.albumModel().getSelectedImgs();
        thumbAdapter.setData(list);
        updateCountInfo();
    }

    /**
     * 初始化内容
     */
    protected void initContent() {
        initViews();

        tvCount = (TextView) findViewById(R.id.tv_num_info);
        // 中间大图展示
        gallery = (GridView) findViewById(R.id.gallery_grid);
        imgAdapter = new ImgAdapter();
        gallery.setAdapter(imgAdapter);
        // 底部缩略图
        thumbNails = (GridView) findViewById(R.id.thumbView);
        thumbNails.setNumColumns(6);
        thumbAdapter = new ThumbAdapter();
        thumbNails.setAdapter(thumbAdapter);
        // When the strip changes, the model is updated and the count refreshed. The matching cell
        // in the large grid is then redrawn so its check mark follows the strip.
        thumbAdapter.setImgSelectListener(new ImgSelectListener() {
            @Override
            public void onSelectChange(ScanImgInfo imgInfo) {
                // 1.点击缩略图中的数据,view的变化
                saveSelection();
                updateCountInfo();
                imgAdapter.updateItem(imgInfo);
            }
        });
        imgAdapter.setImgCheckListener(new ImgCheckListener() {

            @Override
            public boolean isChecked(ScanImgInfo imgInfo) {
                // A grid cell's checked state is not stored separately; it always comes from
                // whether the strip holds the image.
                return thumbAdapter.isSelected(imgInfo);
            }

        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScanImgInfo scanImgInfo = imgAdapter.getItem(position);
                if (scanImgInfo != null) {
                    // The camera entry opens the camera with request code 302 and the path it
                    // should write to.
                    if (scanImgInfo.isCameraImg()) {
                        cameraPath = FileUtil.getCameraImgPath();
                        Navigator.toCamera(NewAlbumListBaseActivity.this, cameraPath, 302);
                    } else if (fromType == 1 || fromType == 5) {
                        toggleSelection(scanImgInfo);
                    } else {
                        // In single-pick modes the tapped image becomes the whole selection in the
                        // model and is returned immediately.
                        ArrayList<ScanImgInfo> list = new ArrayList<ScanImgInfo>();
                        list.add(scanImgInfo);
                        AppModel.INSTANCE.albumModel().setSelectedImgs(list);
                        deliverResult(list);
                    }

                }
            }
        });
        // 底部缩略图布局
        hScrollView = (HorizontalScrollView) findViewById(R.id.thumbLayout);
        hScrollView.setVisibility(View.VISIBLE);

        updateCountInfo();
        View bottomView = findViewById(R.id.rl_bottom_view);
        // The bottom bar holding the strip and count is shown only in the multi-pick modes.
        if (fromType == 1 || fromType == 5) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }


    /**
     * 点击切换图片选择
     */
    protected void toggleSelection(ScanImgInfo item) {
        //判断是否被选中
        if (thumbAdapter.isSelected(item)) {
            // Removing a pick is always allowed; only adding is checked against the cap.
            thumbAdapter.remove(item);
            updateCountInfo();
            imgAdapter.updateItem(item);
        } else {
            // The cap counts images already chosen before this screen opened. For example, with
            // yetSelect 2 the cap is 4, so a fifth pick shows the toast with 4 and nothing is
            // added.
            if (thumbAdapter.getCount() < (6 - yetSelect)) {
                thumbAdapter.add(item);
                updateCountInfo();
                imgAdapter.updateItem(item);
            } else {
                // toast 提示不能加入了
                ToastUtil.show(getApplication(), String.format(getString(R.string.max_selection_num),
                        (6 - yetSelect)));
            }
        }
        // Kept in the model at once, so the reload on the next resume shows the same picks.
        saveSelection();
    }

    protected void updateCountInfo() {
        int totalCount = thumbAdapter.getCount();
        // For example, 3 picks with yetSelect 2 shows "3/4".
        tvCount.setText(totalCount + "/" + (6 - yetSelect));
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_backup);
        backButton.setImageResource(R.drawable.ic_back_orange);
        nextButton = (Button) findViewById(R.id.btn_next);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_sel_view);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleArrow = (ImageView) findViewById(R.id.iv_tri_down);

        backButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        titleLayout.setOnClickListener(clickListener);
        titleText.setText(getString(R.string.recent_img));
        titleArrow.setImageResource(R.drawable.ic_main_titlebar2);
        // The next button is shown only in multi-pick modes; fromType 5 also relabels it with
        // src_continue.
        if (fromType == 1 || fromType == 5) {
            if (fromType == 5) {
                nextButton.setText(getString(R.string.src_continue));
            }
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back closes without setting a result. The title bar saves the picks and opens the folder
     * list, and next saves the picks and returns them.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_backup) {
                finish();
            } else if (id == R.id.rl_title_sel_view) {
                saveSelection();
                Navigator.toAlbumFolder(NewAlbumListBaseActivity.this, yetSelect, fromType);
            } else if (id == R.id.btn_next) {
                saveSelection();
                ArrayList<ScanImgInfo> list = (ArrayList<ScanImgInfo>) thumbAdapter.getData();
                // An empty strip only shows a toast, and the screen stays open.
                if (list != null && list.size() > 0) {
                    deliverResult(list);
                } else {
                    // toast提示没有选择图片
                    ToastUtil.show(getApplication(), getString(R.string
                            .no_sel_img));
                }
            }
        }
    };

    /**
     * Called before every screen change and on each toggle, so the model's selection tracks the
     * strip.
     */
    protected void saveSelection() {
        // 保存当前选择的图片
        List<ScanImgInfo> list = thumbAdapter.getData();
        AppModel.INSTANCE.albumModel().setSelectedImgs(list);
    }

    // 以空列表返回结果
    protected void returnSelected() {
        // In multi-pick modes this closes with code 501 and an empty list. In other modes the
        // empty list fails deliverResult's size check, so only a toast shows and the screen stays
        // open.
        ArrayList<ScanImgInfo> list = new ArrayList<ScanImgInfo>();
        deliverResult(list);
    }

    // 传递数据给调用者
    private void deliverResult(ArrayList<ScanImgInfo> list) {
        // Multi-pick modes drop every entry whose path is empty or whose file no longer exists,
        // warn with a toast, and return 501 even if nothing is left. Other modes return a
        // non-empty list unchecked, or show a toast and stay open.
        if (fromType == 1 || fromType == 5) {
            // 判断图片是否都在
            List<ScanImgInfo> falseInfos = new ArrayList<ScanImgInfo>();
            for (ScanImgInfo imgInfo : list) {
                String imgPath = imgInfo.getImgPath();
                File file = new File(imgPath);
                if (!TextUtils.isEmpty(imgPath) && file.exists()) {
                    continue;
                }
                falseInfos.add(imgInfo);
            }
            if (falseInfos.size() > 0) {
                list.removeAll(falseInfos);
                ToastUtil.show(getApplication(), getString(R.string
                        .some_pic_miss));
            }
            Intent intent = buildResultIntent(list);
            intent.putExtra("fromType", fromType);
            setResult(501, intent);
            finish();
        } else if (list != null && list.size() > 0) {
            setResult(501, buildResultIntent(list));
            finish();
        } else {
            ToastUtil.show(getApplication(), getString(R.string
                    .no_pic_sel_));
        }
    }

    /**
     * 构建返回结果intent
     */
    protected Intent buildResultIntent(ArrayList<ScanImgInfo> list) {
        // Subclasses reuse this for camera shots and for the model's selection, so every result
        // has the same shape: the list under "list" and fromType as an extra.
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", list);
        Intent i = new Intent();
        i.putExtra("fromType", fromType);
        i.putExtras(bundle);
        return i;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A 501 from a child screen is forwarded with its intent unchanged and this screen
        // finishes, so the chain of pickers unwinds to the original caller.
        if (501 == resultCode) {
            setResult(501, intent);
            DialogUtil.INSTANCE.dismissDialog();
            finish();
        }
    }
}
