/*
 * Feeds a list of collected goods into the easyrecyclerview list. Each row is a
 * CollectShopViewHolder that shows the goods name, a ¥ price, a time string and the image. It dims
 * the row when the show status is "已失效" and opens WebViewActivity for the goods on tap. The
 * context given to the constructor is kept so that the row click can start that activity.
 */
package com.quavovia.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.quavovia.person.bean.CollectShopBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class CollectShopAdapter extends RecyclerArrayAdapter<CollectShopBean>{
    /**
     * Kept for the row click handler, which the inner holder class reaches through the enclosing
     * adapter instance.
     */
    private Context context;
    public CollectShopAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, so the viewType argument plays no part.
        return new CollectShopViewHolder(parent);
    }

    private class CollectShopViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder {
        /**
         * $ looks views up inside the inflated item_collect_shoplist row. These initializers run
         * after the super constructor has inflated the layout, which is why they can sit in the
         * field declarations.
         */
        private SimpleDraweeView image = (SimpleDraweeView) $(R.id.collect_shop_img);
        private TextView nameText = (TextView) $(R.id.collect_shop_name);
        private TextView moneyText = (TextView) $(R.id.collect_shop_money);
        private View transparentView = $(R.id.view_transparent);
        private RelativeLayout stateLayout = (RelativeLayout) $(R.id.layout_shop_state);
        private TextView ctimeText = (TextView) $(R.id.collect_shop_ctime);
        public CollectShopViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_collect_shoplist);
        }

        public void bind(final CollectShopBean bean){
            nameText.setText(bean.getGoods_name());
            moneyText.setText("¥"+ bean.getSale_price());
            ctimeText.setText(bean.getCtime());
            // invalid items are dimmed by the overlay view
            if ("已失效".equals(bean.getShow_status_value())){
                stateLayout.setVisibility(View.VISIBLE);
                // mutate() gives this view its own drawable state, so the alpha change does not
                // spread to other views that share the same background. An alpha of 165 out of 255
                // leaves the overlay about 65% opaque.
                transparentView.getBackground().mutate().setAlpha(165);
            }else {
                // Reset to fully transparent because holders are recycled and may still carry the
                // dimmed alpha from an earlier row.
                transparentView.getBackground().mutate().setAlpha(0);
                stateLayout.setVisibility(View.GONE);
            }
            image.setImageURI(bean.getGoods_img());
            // A new listener is set on each bind, so a tap opens the id of the bean shown now, not
            // the id from an earlier binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.startWithGoods(context,"1",100,bean.getId());
                }
            });
        }

        @Override
        public void setData(Object data) {
            // The library hands the row item in as Object, and the cast relies on the adapter
            // holding only CollectShopBean items.
            bind((CollectShopBean) data);
        }
    }
}
