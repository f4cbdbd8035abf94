/*
 * Labels each designer row with name, kind and fan count on the first line and the résumé on the
 * second.
 */
package cn.net.normezo.adapter;

import cn.net.normezo.eng.Designer;

/** Rows of designers: name, kind and fans. */
public class DesignerAdapter extends ListDataAdapter<Designer> {

    @Override
    protected String label(Designer item) {
        return item.getName() + "  " + item.getExpertType() + "  粉丝 " + item.getFansCount() + "\n" + item.getResume();
    }
}
