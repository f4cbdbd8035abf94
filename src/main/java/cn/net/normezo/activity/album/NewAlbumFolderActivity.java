/*
 * Lists the album folders held by the album model and sends the user on from there. Picking the
 * recent-images entry, pressing back or tapping the title bar all end in closeWithResult. That
 * method flags the model as coming back from the folder list and closes with code -10086. Picking
 * any other folder opens that folder's image list through Navigator, passing on yetSelect and
 * fromType. When that list returns code 501, the flag is cleared and the same code and data are
 * passed up before this screen closes.
 */
package cn.net.normezo.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanFolderInfo;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.album.AlbumFolderCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.DialogUtil;

import java.util.List;

public class NewAlbumFolderActivity extends BaseActivity implements AlbumFolderCallBack {

    private ImageButton backButton;
    private Button nextButton;
    private ListView listView;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private ImageView titleArrow;

    private FolderAdapter folderAdapter;
    // 之前已经选择的数量
    private int yetSelect = 0;
    // 来源界面类型
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_album_folder_list);
        // Both extras default to 0 and are not used here; they are only passed on to the image
        // list opened for a folder.
        yetSelect = getIntent().getIntExtra("yetSelect", 0);
        fromType = getIntent().getIntExtra("fromType", 0);
        initViews();
        listView = (ListView) findViewById(R.id.lv_album);
        folderAdapter = new FolderAdapter();
        listView.setAdapter(folderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScanFolderInfo folderInfo = folderAdapter.getItem(position);
                // The recent-images entry does not open a new list; it closes this screen the same
                // way the back button does.
                if (folderInfo.isRecentFolder()) {
                    closeWithResult();
                } else {
                    Navigator.toAlbumList(NewAlbumFolderActivity.this, yetSelect, folderInfo
                            .getFolderId(), folderInfo.getName(), fromType);
                }
            }
        });

        // Shows whatever folders the model holds right now; onAlbumFolderFinish refills the list
        // from the model once a scan completes.
        List<ScanFolderInfo> list = AppModel.INSTANCE.albumModel().getFolderList();
        folderAdapter.setData(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_backup);
        nextButton = (Button) findViewById(R.id.btn_next);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_sel_view);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleArrow = (ImageView) findViewById(R.id.iv_tri_down);

        backButton.setOnClickListener(clickListener);
        nextButton.setVisibility(View.INVISIBLE);
        titleLayout.setOnClickListener(clickListener);
        titleText.setText(getString(R.string.album));
        titleArrow.setImageResource(R.drawable.ic_main_titlebar2);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_backup) {
                closeWithResult();
            } else if (id == R.id.rl_title_sel_view) {
                closeWithResult();
            }
        }
    };

    /**
     * Returns the intent this screen was started with as the result data, under code -10086 rather
     * than the 501 that the image screens treat as a finished selection.
     */
    private void closeWithResult() {
        Intent intent = getIntent();
        // The flag is set before finish so it is already in the model when the caller's
        // onActivityResult reads it.
        AppModel.INSTANCE.albumModel().setBackFromFolder(true);
        setResult(-10086, intent);
        finish();
    }

    @Override
    public void onAlbumFolderFinish(List<ScanFolderInfo> list) {
        // The list argument is ignored; the adapter is refilled from the model's own folder list.
        List<ScanFolderInfo> folderInfoList = AppModel.INSTANCE.albumModel().getFolderList();
        folderAdapter.setData(folderInfoList);
    }

    @Override
    public void onAlbumFolderError(String error) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 501 from the folder's image list means a selection was delivered. The flag from
        // closeWithResult is cleared, and code and data are forwarded unchanged. Any progress
        // dialog left open is dismissed, and this screen finishes so the selection passes straight
        // through to the caller.
        if (501 == resultCode) {
            AppModel.INSTANCE.albumModel().setBackFromFolder(false);
            setResult(501, data);
            DialogUtil.INSTANCE.dismissDialog();
            finish();
        }
    }
}
