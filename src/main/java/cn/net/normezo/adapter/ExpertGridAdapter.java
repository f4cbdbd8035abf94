package cn.net.normezo.adapter;

import android.content.Context;

import cn.net.normezo.eng.expert.ExpertInfo;

/** The recommended experts over the expert column: name and kind. */
public class ExpertGridAdapter extends ListDataAdapter<ExpertInfo> {

    public ExpertGridAdapter(Context context) {
    }

    @Override
    protected String label(ExpertInfo item) {
        return item.getName() + "\n" + item.getExpertType();
    }
}
