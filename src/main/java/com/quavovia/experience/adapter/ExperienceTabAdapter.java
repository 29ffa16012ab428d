/*
 * Backs the list of one experience tab. Every row in a given adapter gets the same holder class
 * and layout, chosen once by the tab code passed to the constructor.
 */
package com.quavovia.experience.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.quavovia.experience.bean.ExperienceTabBean;
import com.quavovia.experience.holder.ExpAppliedHolder;
import com.quavovia.experience.holder.ExpHolder;
import com.quavovia.paile.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class ExperienceTabAdapter extends RecyclerArrayAdapter<ExperienceTabBean> {
    /**
     * Tab code: 11 builds ExpHolder rows on item_recycler_exp, and 12 builds ExpAppliedHolder rows
     * on item_recycler_exp_applied.
     */
    private int viewType;

    public ExperienceTabAdapter(Context context, List<ExperienceTabBean> objects, int viewType) {
        super(context, objects);
        this.viewType = viewType;
    }

    /**
     * The viewType argument here shadows the field and is not read, so creation always depends on
     * the field.
     */
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    // the holder type follows the adapter's tab type, not the per-item view type
    public BaseViewHolder createHolder(ViewGroup parent) {

        BaseViewHolder holder = null;
        switch (viewType) {
            case 11://体验tab内容
                holder = new ExpHolder(parent, R.layout.item_recycler_exp);
                break;
            case 12://已报名tab内容
                holder = new ExpAppliedHolder(parent, R.layout.item_recycler_exp_applied);
                break;
        }
        return holder;
    }


}
