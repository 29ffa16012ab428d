/*
 * Builds order-list rows where the type given to the constructor, not the per-row view type,
 * chooses one holder class for every row. 201 gives OrderAllViewHolder, 202 OrderPayViewHolder,
 * 203 OrderItemHolder, 204 OrderCommentViewHolder and 205 OrderRefundViewHolder. The stored
 * context is passed into each holder so that its click handlers can reach the hosting activity.
 */
package com.quavovia.person.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.quavovia.paile.R;
import com.quavovia.person.bean.OrderBean;
import com.quavovia.person.holder.OrderAllViewHolder;
import com.quavovia.person.holder.OrderCommentViewHolder;
import com.quavovia.person.holder.OrderPayViewHolder;
import com.quavovia.person.holder.OrderRefundViewHolder;
import com.quavovia.person.holder.OrderItemHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.List;

public class OrderAdapter extends RecyclerArrayAdapter<OrderBean>{
    /**
     * Fixed for the adapter's lifetime; every holder created by this adapter is of the class
     * picked by this value.
     */
    private int type;
    private Context context;

    public OrderAdapter(Context context, List<OrderBean> data, int type) {
        super(context, data);
        this.type = type;
        this.context = context;
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    /**
     * Returns null when type is outside 201 to 205. The first three cases share the item_order_all
     * layout, while the comment and refund holders have layouts of their own.
     */
    private com.jude.easyrecyclerview.adapter.BaseViewHolder createHolder(ViewGroup parent){
        com.jude.easyrecyclerview.adapter.BaseViewHolder<OrderBean> holder = null;
        // the order list type decides the holder
        switch (type){
            case 201:
                holder = new OrderAllViewHolder(parent, R.layout.item_order_all, context);
                break;
            case 202:
                holder = new OrderPayViewHolder(parent, R.layout.item_order_all, context);
                break;
            case 203:
                holder = new OrderItemHolder(parent, R.layout.item_order_all, context);
                break;
            case 204:
                holder = new OrderCommentViewHolder(parent, R.layout.item_order_comment, context);
                break;
            case 205:
                holder = new OrderRefundViewHolder(parent, R.layout.item_order_service,context);
                break;
        }
        return holder;
    }
}
