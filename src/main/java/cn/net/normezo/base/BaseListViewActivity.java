/*
 * Paging state for subclasses: page index, page size 15, load-more flag.
 */
package cn.net.normezo.base;

public class BaseListViewActivity extends BaseActivity
{
    protected int pageIndex = 0;
    protected int pageSize = 15;
    protected boolean loadingMore;

}
