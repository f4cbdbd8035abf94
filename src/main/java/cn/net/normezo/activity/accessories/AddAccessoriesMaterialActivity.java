/*
 * Lets the user attach up to five brand or type labels to a material, which is shown as an image
 * inside a circle. The labels start as the casket model's list, and when that list is empty the
 * brand picker opens at once. Each pick comes back with result code 303 and is appended unless an
 * equal label already exists. refreshMaterialLayout then chooses one of three preset rows from the
 * label count. The next button formats the labels through the casket model and returns them with
 * result code 304.
 */
package cn.net.normezo.activity.accessories;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加配饰素材
 */
public class AddAccessoriesMaterialActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * 最多选5个品牌或类型,默认为3行：顺序为1、2、3
	 */
	private TextView tipView;
	private Button addButton, nextButton;
	private RelativeLayout roundLayout, materialLayout1, materialLayout2,
			materialLayout3;
	private ImageView addImage;
	private Title titleView;
	/**
	 * Replaced in initData by the list the casket model returns, and every add and remove below
	 * acts on that list.
	 */
	private List<LabelItem> labelItems;
	/**
	 * Slot views per layout: row 1 has four slots and is used for 1, 2 or 4 labels, row 2 has
	 * three slots for 3 labels, and row 3 has five slots for 5 labels.
	 */
	private List<ViewMaterial> row1Materials = new ArrayList<ViewMaterial>(),
			row2Materials = new ArrayList<ViewMaterial>(),
			row3Materials = new ArrayList<ViewMaterial>();
	/**
	 * Filled from the intent extras "path" and "name".
	 */
	private String imagePath, materialName;// 圆圈的素材

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_accessoriesmaterial_activity);
		initViews();
		initData();
	}

	public void initViews() {
		labelItems = new ArrayList<LabelItem>();
		tipView = (TextView) findViewById(R.id.add_accessoriesmaterial_tv);

		titleView = (Title) findViewById(R.id.view_title);

		addButton = (Button) findViewById(R.id.add_accessoriesmaterial_bt_add);

		nextButton = (Button) findViewById(R.id.add_accessoriesmaterial_bt_next);

		// 素材容器
		roundLayout = (RelativeLayout) findViewById(R.id.add_accessoriesmaterial_round_layout);
		materialLayout1 = (RelativeLayout) findViewById(R.id.view_material_layout_1);
		materialLayout2 = (RelativeLayout) findViewById(R.id.view_material_layout_2);
		materialLayout3 = (RelativeLayout) findViewById(R.id.view_material_layout_3);

		// 圆心
		addImage = (ImageView) findViewById(R.id.add_accessoriesmaterial_iv);

		// 第一行4个品牌标签
		ViewMaterial material1 = (ViewMaterial) findViewById(R.id.view_material_1);
		ViewMaterial material2 = (ViewMaterial) findViewById(R.id.view_material_2);
		ViewMaterial material3 = (ViewMaterial) findViewById(R.id.view_material_3);
		ViewMaterial material4 = (ViewMaterial) findViewById(R.id.view_material_4);

		// 第二行3个品牌标签
		ViewMaterial material2_1 = (ViewMaterial) findViewById(R.id.view_material_2_1);
		ViewMaterial material2_2 = (ViewMaterial) findViewById(R.id.view_material_2_2);
		ViewMaterial material2_3 = (ViewMaterial) findViewById(R.id.view_material_2_3);

		// 第三行5个品牌标签
		ViewMaterial material3_1 = (ViewMaterial) findViewById(R.id.view_material_3_1);
		ViewMaterial material3_2 = (ViewMaterial) findViewById(R.id.view_material_3_2);
		ViewMaterial material3_3 = (ViewMaterial) findViewById(R.id.view_material_3_3);
		ViewMaterial material3_4 = (ViewMaterial) findViewById(R.id.view_material_3_4);
		ViewMaterial material3_5 = (ViewMaterial) findViewById(R.id.view_material_3_5);

		row1Materials.add(material1);
		row1Materials.add(material2);
		row1Materials.add(material3);
		row1Materials.add(material4);

		row2Materials.add(material2_1);
		row2Materials.add(material2_2);
		row2Materials.add(material2_3);

		// Label i goes into the slot at index i of this list, so the slots fill in the order 3_1,
		// 3_4, 3_5, 3_2, 3_3, not in id order.
		row3Materials.add(material3_1);
		row3Materials.add(material3_4);
		row3Materials.add(material3_5);
		row3Materials.add(material3_2);
		row3Materials.add(material3_3);

	}

	public void initData() {
		Intent intent = getIntent();

		materialName = intent.getStringExtra("name");
		imagePath = intent.getStringExtra("path");
		titleView.initTitle(materialName, new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddAccessoriesMaterialActivity.this.finish();
			}
		});

		titleView.setNextVisible(0, getString(R.string.add_materials),
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						// The largest row has five slots, so a sixth label is refused here and the
						// picker is not opened.
						if (labelItems.size() == 5) {
							ToastUtil
									.show(getApplicationContext(),
											getString(R.string.add_five_material_at_most));
						} else {
							Navigator.toSelectBrand(AddAccessoriesMaterialActivity.this,
									false);
						}
					}
				});

		titleView.setBottomLineGone();

		addButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		ImageLoaderUtil.displayPostProcessed(imagePath,addImage);

		// If the model has no labels yet, the picker is opened straight away so the user starts by
		// choosing one.
		labelItems = AppModel.INSTANCE.casketModel().getLabelItems();

		if (labelItems.size() == 0) {
			Navigator.toSelectBrand(AddAccessoriesMaterialActivity.this, false);
		}

		refreshMaterialLayout();
	}

	/**
	 * Visibility follows the list size, while the text shows count. With zero labels the tip turns
	 * invisible but keeps its space, and the circle is removed from the layout.
	 */
	private void updateCountText(int count) {
		if (labelItems.size() == 0) {
			tipView.setVisibility(View.INVISIBLE);
			roundLayout.setVisibility(View.GONE);
		} else {
			tipView.setVisibility(View.VISIBLE);
			tipView.setText(String.format(
					getString(R.string.accessoriesmaterial_tv), materialName,
					count + ""));
			roundLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add_accessoriesmaterial_bt_next) {

			// 返回一个材料的类别和品牌
			String m = AppModel.INSTANCE.casketModel().formatLabels(labelItems);
			Intent intent = new Intent();
			// The count is sent as a String, and "material" holds the casket model's formatted
			// form of the labels.
			intent.putExtra("count", labelItems.size() + "");
			intent.putExtra("material", m);
			setResult(304, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For any result other than 303, the screen is kept if labels already exist and closed if
		// none were chosen. finish() only schedules the close, so control still falls through to
		// the data check below.
		if (resultCode != 303) {
			if (labelItems != null && labelItems.size() > 0) {
				return;
			}
			finish();
		}
		if (data != null) {
			String img_url = data.getStringExtra("label_img");
			String cnname = data.getStringExtra("brand_name_type");
			// A label counts as a duplicate only when both the image URL and the name match. Typed
			// entries carry an empty image, so two typed entries with the same text count as
			// duplicates.
			if (!containsLabel(img_url, cnname)) {
				labelItems.add(new LabelItem(cnname, img_url));
				refreshMaterialLayout();
			} else {
				ToastUtil.show(getApplicationContext(), cnname + getString(R.string.material_has_existed));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean containsLabel(String img_url, String cnname) {
		boolean flag = false;
		for (int i = 0; i < labelItems.size(); i++) {
			LabelItem temp = labelItems.get(i);
			if (img_url.equals(temp.getImg()) && cnname.equals(temp.getCnName())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private void refreshMaterialLayout() {
		updateCountText(labelItems.size());
		// Example: 3 labels use row 2, 5 labels use row 3, and 1, 2 or 4 labels use row 1. Zero
		// hits the default case and leaves row visibility as it was.
		switch (labelItems.size()) {
		case 1:
		case 2:
		case 4:
			materialLayout1.setVisibility(View.VISIBLE);
			materialLayout3.setVisibility(View.GONE);
			materialLayout2.setVisibility(View.GONE);
			for (int i = 0; i < labelItems.size(); i++) {
				bindMaterial(i, row1Materials);
			}
			break;
		case 3:
			materialLayout1.setVisibility(View.GONE);
			materialLayout3.setVisibility(View.GONE);
			materialLayout2.setVisibility(View.VISIBLE);
			for (int i = 0; i < labelItems.size(); i++) {
				bindMaterial(i, row2Materials);
			}

			break;
		case 5:
			materialLayout1.setVisibility(View.GONE);
			materialLayout3.setVisibility(View.VISIBLE);
			materialLayout2.setVisibility(View.GONE);
			for (int i = 0; i < labelItems.size(); i++) {
				bindMaterial(i, row3Materials);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * position indexes both the slot list and labelItems. The switch above only picks a row with
	 * at least as many slots as labels, so the index stays in range.
	 */
	private void bindMaterial(int position, List<ViewMaterial> viewMaterials) {
		ViewMaterial viewMaterial = viewMaterials.get(position);
		if (viewMaterial.getVisibility() == View.GONE) {
			viewMaterial.setVisibility(View.VISIBLE);
		}
		LabelItem labelItem = labelItems.get(position);
		viewMaterial.setImage(labelItem.getImg());
		viewMaterial.setOnclick(viewMaterials);
		viewMaterial.setPadding(position, viewMaterials.size());
		viewMaterial.setCloseBtnGone();
		// Each listener captures the slot's index at bind time. Every change re-runs the binding,
		// so the captured indexes match the current list.
		viewMaterial.setOnCloseClick(new RemoveClickListener(position));
	}

	/**
	 * 去掉素材
	 * 
	 */
	public class RemoveClickListener implements OnClickListener {

		private int position;

		public RemoveClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Removing from 3 or 5 labels switches to row 1, and the refresh then picks the row
			// for the new count. For other sizes every row-1 slot is hidden first, so slots past
			// the new count don't keep old images. Example: 4 labels minus one leaves 3, and the
			// refresh then shows row 2. 1 minus one leaves 0, and only the tip and circle are
			// hidden.
			if (labelItems.size() == 3) {
				materialLayout2.setVisibility(View.GONE);
				materialLayout1.setVisibility(View.VISIBLE);
				labelItems.remove(position);
			} else if (labelItems.size() == 5) {
				materialLayout3.setVisibility(View.GONE);
				materialLayout1.setVisibility(View.VISIBLE);
				labelItems.remove(position);
			} else {
				ViewMaterial addMaterial = row1Materials.get(position);
				addMaterial.setVisibility(View.GONE);
				labelItems.remove(position);
				for (int i = 0; i < row1Materials.size(); i++) {
					row1Materials.get(i).setVisibility(View.GONE);
				}
			}

			refreshMaterialLayout();
		}
	}
}
