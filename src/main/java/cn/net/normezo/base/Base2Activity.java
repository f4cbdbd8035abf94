/*
 * Adds nothing to BaseActivity except re-declaring switchFragment as a public method that only
 * calls the superclass.
 */
package cn.net.normezo.base;

/**
 * Base of the second-generation screens: the fragment switching, login redirect and page
 * statistics of BaseActivity, under the name the newer screens extend.
 */
public class Base2Activity extends BaseActivity {

    /** BaseActivity's switchFragment, open to the listeners of these screens. */
    @Override
    public void switchFragment(BaseFragment newFragment, int layoutId) {
        super.switchFragment(newFragment, layoutId);
    }
}
