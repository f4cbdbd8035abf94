/*
 * A serializable mall category entry that adds images, a subtitle, a detail flag and a product
 * list to the name and id fields it inherits from MallItem and reads directly. Two getters derive
 * their result instead of returning a field: isCanShowDetail lets a set img override the stored
 * flag, and getImage chooses between img and imgs.
 */
package cn.net.normezo.activity.mall2.newmall.endity;

import android.text.TextUtils;

import cn.net.normezo.activity.mall2.entity.MallItem;
import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;

import java.io.Serializable;
import java.util.List;

public class RecommendCategory extends MallItem implements Serializable {

    private static final long serialVersionUID = 5709855360221224674L;
    private String imgs;
    private String subTitle;
    private boolean canShowDetail;//是否可以可以显示详细信息

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /**
     * A non-empty img forces true, so setCanShowDetail(false) has no effect while img is set; the
     * stored flag only decides when img is null or empty.
     */
    public boolean isCanShowDetail() {
        if (!TextUtils.isEmpty(img)) {
            return true;
        } else {
            return canShowDetail;
        }
    }

    public void setCanShowDetail(boolean canShowDetail) {
        this.canShowDetail = canShowDetail;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Declared after its accessors but read by isCanShowDetail and getImage.
     */
    private String img;
    private List<MallSpecialItemInfo> products;

    public List<MallSpecialItemInfo> getProducts() {
        return products;
    }

    public void setProducts(List<MallSpecialItemInfo> products) {
        this.products = products;
    }

    /**
     * Returns whichever of imgs and img is set: imgs empty gives img (even if img is also null),
     * img empty gives imgs, and both set gives "". For example, imgs "a" with img null yields "a".
     */
    public String getImage() {
        if (TextUtils.isEmpty(imgs)) {
            return img;
        } else if (TextUtils.isEmpty(img)) {
            return imgs;
        } else {
            return "";
        }
    }

}
