package cn.net.normezo.adapter;

import android.content.Context;

import cn.net.normezo.eng.Work;

/** The designers' works of the plaza: picture, title and designer, then "more". */
public class WorksAdapter extends StripAdapter<Work> {

    public WorksAdapter(Context context) {
        super(context);
    }

    @Override
    protected String text(Work item) {
        return item.getTitle() + "\n" + item.getDesignerName();
    }

    @Override
    protected String image(Work item) {
        return item.getImg();
    }
}
