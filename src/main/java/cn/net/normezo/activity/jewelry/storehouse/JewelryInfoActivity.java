/*
 * Shows one jewelry item, chosen by the "jewelryId" intent extra, along with its purchase options.
 * onCreate sets up the title, binds views, sizes the header and image pager, and asks the jewelry
 * model for the item. The result comes back through the callback methods, which drop items whose
 * id differs. A successful load fills the texts and attributes, the stylist panel and the product
 * list. For items flagged by isTaoBaoCommodity it starts a second request, whose reply replaces
 * the product list with a single entry.
 */
package cn.net.normezo.activity.jewelry.storehouse;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.JewelryInfo;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryInfoCallBack;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.TaoBaoCommodityInfoCallBack;
import cn.net.normezo.ui.buycommodityhorizontalview.BuyCommodityHorizontalView;
import cn.net.normezo.ui.buycommodityhorizontalview.entity.CommodityInfo2;
import cn.net.normezo.ui.view.JewelryAttributeView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class JewelryInfoActivity extends BaseActivity implements GetJewelryInfoCallBack, TaoBaoCommodityInfoCallBack {

    /**
     * Defaults to 0 when the extra is missing; each info reply is matched against this value.
     */
    private int jewelryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_jewelry_info);
        this.jewelryId = this.getIntent().getIntExtra("jewelryId", 0);
        this.initAll();
    }

    private void initAll() {
        this.initTitle();
        this.bindViews();
        this.setupLayout();
    }

    private Title titleView;

    private void initTitle() {
        titleView = (Title) findViewById(R.id.view_title);
        titleView.initTitle(this);
        titleView.setTransparentTitle(false);
        titleView.setNextImageClickListener(new NextImageClickListener(this));
    }

    private ImageView stylistImage;
    private RelativeLayout titleLayout;
    private TextView statusText;
    private TextView nameText;
    private TextView descText;
    private TextView rightDescText;
    private TextView wrongDescText;
    private TextView evaluationText;
    private JewelryAttributeView brandAttr;
    private JewelryAttributeView materialsAttr;
    private JewelryAttributeView priceAttr;
    private JewelryAttributeView typeAttr;
    private View evaluationsLayout;
    private ViewPager imagePager;
    private LinearLayout payLayout;
    private TextView imageIndexText;
    private BuyCommodityHorizontalView commodityList;

    private void bindViews() {
        stylistImage = (ImageView) findViewById(R.id.stylistImg);
        this.nameText = (TextView) findViewById(R.id.tvJewelryName);
        this.statusText = (TextView) findViewById(R.id.title_jewelry_info__title_tv_status);
        this.titleLayout = (RelativeLayout) findViewById(R.id.title_jewelry_info__title_layout);
        this.descText = (TextView) findViewById(R.id.tvJewelryDesc);
        this.rightDescText = (TextView) this.findViewById(R.id.tv_right_desc);
        this.wrongDescText = (TextView) this.findViewById(R.id.tv_wrong_desc);
        this.evaluationText = (TextView) this.findViewById(R.id.tv_stylist_evaluation);
        this.brandAttr = (JewelryAttributeView) this.findViewById(R.id.brandView);
        this.materialsAttr = (JewelryAttributeView) this.findViewById(R.id.materialsView);
        this.priceAttr = (JewelryAttributeView) this.findViewById(R.id.priceView);
        this.typeAttr = (JewelryAttributeView) this.findViewById(R.id.jewelryTypeView);
        this.evaluationsLayout = this.findViewById(R.id.rl_evaluations);
        this.imagePager = (ViewPager) this.findViewById(R.id.vp_view_images);
        this.commodityList = (BuyCommodityHorizontalView) this.findViewById(R.id.post_shopping_list);
        this.commodityList.setActivity(this);
        this.payLayout = (LinearLayout) this.findViewById(R.id.jewelry_info_commodity_pay_layout);
        this.imageIndexText = (TextView) this.findViewById(R.id.tv_img_index);
    }

    private void setupLayout() {
        // The header layout and the pager both get their height from CommonUtil.getImageHeight, so
        // the two stay the same height.
        this.titleLayout.getLayoutParams().height = CommonUtil.getImageHeight();
        this.imagePager.getLayoutParams().height = CommonUtil.getImageHeight();

        // Hidden until showStylistEvaluation finds all four stylist values present.
        this.evaluationsLayout.setVisibility(View.GONE);
        this.setupPager();
        // The request is sent last, after the pager and its adapter are in place.
        this.loadJewelryInfo();
    }

    /**
     * Created in a field initializer with this activity, before onCreate runs; setupPager attaches
     * it to the pager.
     */
    private PagerAdapter imagePagerAdapter = new JewelryImagePagerAdapter(this);

    private void setupPager() {
        this.imagePager.setOnPageChangeListener(new ImagePageChangeListener(this));
        this.imagePager.setAdapter(imagePagerAdapter);
    }

    private void loadJewelryInfo() {
        AppModel.INSTANCE.jewelryStoreHouseModel().getJewelryInfo(jewelryId);
    }

    /**
     * Set only by onGetJewelryInfoSuc and null until then, which onTaoBaoCommodityInfoSuc checks
     * before comparing ids.
     */
    JewelryInfo jewelryInfo;

    private void bindJewelryInfo() {
        this.showImages(jewelryInfo.getImgList());
        this.nameText.setText(jewelryInfo.getTitle());
        this.descText.setText(jewelryInfo.getDesc());
        this.brandAttr.setText(jewelryInfo.getBrand());
        this.materialsAttr.setText(jewelryInfo.getMaterials());
        this.priceAttr.setText(jewelryInfo.getPrice());
        this.typeAttr.setText(jewelryInfo.getType());
        // The status label is only ever made visible here and never hidden, so for other statuses
        // its state comes from the layout.
        if (jewelryInfo.getStatus() == 1) {
            this.statusText.setVisibility(View.VISIBLE);
        }
        this.brandAttr.setImageUrl(jewelryInfo.getBrandTypeImg());
    }

    public void showImages(List<String> images) {
        // The adapter is refreshed before the empty check, so it updates even when there are no
        // images; in that case the index label is left as it was.
        this.imagePagerAdapter.notifyDataSetChanged();
        if (images == null || images.size() <= 0) {
            return;
        }
        // Jumps to the first page and shows "1/n", so five images give 1/5.
        imagePager.setCurrentItem(0, true);
        this.imageIndexText.setVisibility(View.VISIBLE);
        this.updateImageIndex(1, images.size());
    }

    final void updateImageIndex(int index, int count) {
        // Index 2 of 5 renders "2" in #333333 followed by "/5" in #777777.
        this.imageIndexText.setText(Html.fromHtml("<font color=\"#333333\">" + index
                + "</font><font color=\"#777777\">/" + count + "</font>"));
    }

    private void showStylistEvaluation() {
        // The stylist image and the right, wrong and evaluation texts must all be non-empty; any
        // one empty value hides the whole panel.
        if (TextUtils.isEmpty(this.jewelryInfo.getStylistImg())
                || TextUtils.isEmpty(this.jewelryInfo.getRightDesc())
                || TextUtils.isEmpty(this.jewelryInfo.getWrongDesc())
                || TextUtils.isEmpty(this.jewelryInfo.getEvaluateDesc())) {
            this.evaluationsLayout.setVisibility(View.GONE);
            return;
        }
        ImageLoaderUtil.displayImage(stylistImage, this.jewelryInfo.getStylistImg(), ImageLoaderUtil.LoadMode.PORTRAIT);
        this.stylistImage.setOnClickListener(new StylistImageClickListener(this));
        this.rightDescText.setText(this.jewelryInfo.getRightDesc());
        this.wrongDescText.setText(this.jewelryInfo.getWrongDesc());
        this.evaluationText.setText(this.jewelryInfo.getEvaluateDesc());
        this.evaluationsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetJewelryInfoSuc(JewelryInfo j) {
        // A reply for a different id is dropped, so an unrelated response cannot overwrite this
        // screen.
        if (j.getJewelryId() == this.jewelryId) {
            this.jewelryInfo = j;
            this.bindJewelryInfo();
            // Both this call and bindJewelryInfo read the jewelryInfo field, so it must be
            // assigned first.
            this.showStylistEvaluation();
            showProducts(j);
            String taoBaoProductId = j.getTaobaoProductItemId();
            // The item id is read before the check but used only for flagged items; the reply
            // arrives in onTaoBaoCommodityInfoSuc.
            if (j.isTaoBaoCommodity()) {
                AppModel.INSTANCE.jewelryStoreHouseModel().requestTaoBaoCommodityInfo(taoBaoProductId);
            }
        }
    }

    private void showProducts(JewelryInfo j) {
        List<CommodityInfo2> commodities = j.getProducts();
        // A null or empty list hides the pay section; otherwise the section is shown and the list
        // goes to the horizontal view.
        if (commodities == null || commodities.size() <= 0) {
            this.payLayout.setVisibility(View.GONE);
            return;
        }
        this.payLayout.setVisibility(View.VISIBLE);
        this.commodityList.setData(commodities);
    }

    @Override
    public void onGetJewelryInfoFail(int id, String msg) {
        // Shows the message without checking the id, so any failure reported here is toasted.
        ToastUtil.show(this, msg);
    }

    @Override
    public void onTaoBaoCommodityInfoSuc(String taoBaoId, CommodityInfo2 p) {
        // Before an item is loaded, the reply is ignored. TextUtils.equals treats two nulls as
        // equal.
        if (this.jewelryInfo != null
                && TextUtils.equals(jewelryInfo.getTaobaoProductItemId(), taoBaoId)) {
            // The single returned commodity replaces whatever showProducts put in the list, and
            // the pay section is shown even if it was hidden.
            List<CommodityInfo2> commodities = new ArrayList<CommodityInfo2>();
            commodities.add(p);
            this.commodityList.setData(commodities);
            this.payLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTaoBaoCommodityInfoFail(String taoBaoId, String msg) {
    }
}
