/*
 * Holds the four groups of chosen search filters (brands, jewelry types, styles, materials) as
 * serializable lists and reports their combined size as text.
 */
package cn.net.normezo.activity.discover.entity;

import java.io.Serializable;
import java.util.List;

public class SearchFilter implements Serializable {

    private List<SearchFilterItem> brandsList;
    private List<SearchFilterItem> jewelryTypesList;
    private List<SearchFilterItem> stylesList;
    private List<SearchFilterItem> materialsList;

    public List<SearchFilterItem> getBrandsList() {
        return brandsList;
    }

    public void setBrandsList(List<SearchFilterItem> brandsList) {
        this.brandsList = brandsList;
    }

    public List<SearchFilterItem> getJewelryTypesList() {
        return jewelryTypesList;
    }

    public void setJewelryTypesList(List<SearchFilterItem> jewelryTypesList) {
        this.jewelryTypesList = jewelryTypesList;
    }

    public List<SearchFilterItem> getStylesList() {
        return stylesList;
    }

    public void setStylesList(List<SearchFilterItem> stylesList) {
        this.stylesList = stylesList;
    }

    public List<SearchFilterItem> getMaterialsList() {
        return materialsList;
    }

    public void setMaterialsList(List<SearchFilterItem> materialsList) {
        this.materialsList = materialsList;
    }

    /**
     * Adds up the four list sizes, counting a null list as zero, and returns the total as a
     * decimal string. For example, 2 brands, a null type list, 1 style and 0 materials give "3".
     */
    public String getCount(){
        int i = 0;

        i += brandsList == null ? 0 : brandsList.size();
        i += jewelryTypesList == null ? 0 : jewelryTypesList.size();
        i += stylesList == null ? 0 : stylesList.size();
        i += materialsList == null ? 0 : materialsList.size();

        return "" + i;
    }
}
