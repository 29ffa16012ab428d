/*
 * Lists shops from search results through EasyRecyclerView. Each card shows the shop's image,
 * name, address, distance, category, one star view per grade point, and a list of its goods below.
 * All goods rows are inflated on bind, but the list's height is clipped to two 68 dp rows. An
 * expand bar, shown only when there are more than two goods, animates the height between two rows
 * and all rows over 300 ms. Tapping a goods row opens WebViewActivity with that goods item's id.
 */
package com.quavovia.home.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovia.home.bean.SearchShopBean;
import com.quavovia.paile.R;
import com.quavovia.paile.WebViewActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchShopAdapter extends RecyclerArrayAdapter<SearchShopBean> {

    //==店铺中商品信息列表=====================================================================================
    public class ShopItemViewHolder
    {
        /**
         * These four fields hold one inflated goods row's text views; the holder is stored as that
         * row's tag.
         */
        TextView newPrice;      //商品价格
        TextView title;         //商品名称
        TextView oldPrice;      //原价
        TextView grade;         //销量
    }
    //==所有店铺的信息列表=====================================================================================
    private class ShopViewHolder extends BaseViewHolder implements View.OnClickListener
    {
        /**
         * True while the goods list is at full height. Each tap on the expand bar flips it, and
         * every bind resets it to false.
         */
        private boolean expanded = false;

        SimpleDraweeView image;             //商铺图片
        TextView name;                      //商铺名称
        TextView address;                   //地址
        TextView distance;                  //距离
        LinearLayout gradeLayout;           // 评分星星
        TextView typeName;                  // 分类

        ArrayList<LinearLayout> gradeRows = new ArrayList<LinearLayout>();
        LinearLayout itemList;
        LinearLayout expandButton;
        ImageView arrow;
        /**
         * The number of goods for the bound shop; the animation uses it to size the full height.
         */
        int itemCount;

        public ShopViewHolder(ViewGroup parent, int layoutResId)
        {
            super(parent, layoutResId);

            itemList = (LinearLayout)$(R.id.item_search_list);
            expandButton = (LinearLayout)$(R.id.item_search_expand);
            expandButton.setOnClickListener(this);
            image = (SimpleDraweeView)$(R.id.item_search_iv);
            name = (TextView)$(R.id.shop_store_name);
            address = (TextView)$(R.id.shop_store_sadd);
            distance = (TextView)$(R.id.shop_distance);
            gradeLayout = (LinearLayout)$(R.id.shop_layout_store_grade);
            typeName = (TextView)$(R.id.shop_type_name);
            arrow = (ImageView)$(R.id.img_search_expand);
        }

        /**
         * Inflates and appends one goods row for each index from start to end inclusive, so
         * callers pass size − 1 as end. New rows go after any rows itemList already holds.
         */
        private void addItems(List<SearchShopBean.DataBean> items, int start, int end)
        {
            for (int i = start; i <= end; i++)
            {
                ShopItemViewHolder shopItemViewHolder = null;
                LinearLayout itemView = null;
                if (itemView == null)
                {
                    shopItemViewHolder = new ShopItemViewHolder();
                    itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_search_item, itemList, false);
                    shopItemViewHolder.newPrice = (TextView) itemView.findViewById(R.id.item_search_item_newPrice);
                    shopItemViewHolder.title = (TextView) itemView.findViewById(R.id.item_search_item_title);
                    shopItemViewHolder.oldPrice = (TextView) itemView.findViewById(R.id.item_search_item_oldPrice);
                    shopItemViewHolder.grade = (TextView) itemView.findViewById(R.id.item_goods_grade);
                    shopItemViewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    itemView.setTag(shopItemViewHolder);
                } else
                {
                    shopItemViewHolder = (ShopItemViewHolder) itemView.getTag();
                }
                shopItemViewHolder.newPrice.setText("¥"+items.get(i).getSale_price());
                shopItemViewHolder.title.setText(items.get(i).getGoods_name());
                shopItemViewHolder.oldPrice.setText("¥"+items.get(i).getGoods_price());
                shopItemViewHolder.grade.setText(items.get(i).getGoods_sold());

                itemList.addView(itemView);
                //添加列表项点击事件
                final int index = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.startWithGoods(context,"1",100,items.get(index).getId());
                    }
                });
            }
        }

        public void bindShop(SearchShopBean bean)
        {
            super.setData(bean);
            SearchShopBean.BaseBean baseBean = bean.getBase();
            image.setImageURI(baseBean.getStore_img());
            name.setText(baseBean.getStore_name());
            address.setText(baseBean.getStore_sadd());
            distance.setText(baseBean.getDistance());
            typeName.setText(baseBean.getType_name());

            // The store grade must be an integer string, since Integer.parseInt throws
            // NumberFormatException otherwise. A grade of 4 adds four star views; zero or a
            // negative grade adds none.
            int grade = Integer.parseInt(baseBean.getStore_grade());
            // Cleared first because holders are reused and would otherwise keep the previous
            // shop's stars.
            gradeLayout.removeAllViews();
            for(int i = 0; i < grade; i++){
                View childView = LayoutInflater.from(context).inflate(R.layout.item_view_stars,null);

                gradeLayout.addView(childView);
            }

            List<SearchShopBean.DataBean> dataBeans = bean.getData();
            // With no goods, the list is emptied and given zero height, the expand bar is hidden,
            // and bind returns early.
            if (dataBeans == null || dataBeans.size() < 1) {
                expandButton.setVisibility(View.GONE);

                ViewGroup.LayoutParams params = itemList.getLayoutParams();
                params.height = 0;
                itemList.setLayoutParams(params);
                itemList.removeAllViews();

                return;
            }
            // dataList is a single adapter-level field, so each bind overwrites it with the most
            // recently bound shop's goods.
            dataList = bean.getData();
            itemCount = bean.getData().size();
            // Removes the previous shop's goods rows before this shop's are added.
            itemList.removeAllViews();
            addItems(dataList,0, itemCount - 1);
            // With two or fewer goods everything already fits, so there is nothing to expand; this
            // also keeps itemCount − 2 positive whenever the bar can be tapped.
            if (itemCount <= 2)
            {
                expandButton.setVisibility(View.GONE);
            }
            else
            {
                expandButton.setVisibility(View.VISIBLE);
            }

            ViewGroup.LayoutParams params = itemList.getLayoutParams();
            // For example, at density 2 a 68 dp row is 136 px. One goods item gives 136 px and two
            // give 272 px; five are clipped to 272 px, showing only the first two.
            if (itemCount <= 2)
            {
                int dpVal = 68;
                // The cast comes before the multiplication, so any rounding down happens once per
                // row height rather than on the total.
                params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics()) * itemCount;
            }
            else
            {
                int dpVal = 68;
                params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics()) * 2;
            }
            itemList.setLayoutParams(params);
            // The row starts collapsed, whatever the shop this holder showed before.
            expanded = false;
            // The arrow points down to match the collapsed state.
            arrow.setBackground(context.getResources().getDrawable(R.drawable.arrow_down_yellow));
        }

        @Override
        public void setData(Object obj) {
            SearchShopBean bean = (SearchShopBean)obj;
            bindShop(bean);

        }

        @Override
        public void onClick(View view)
        {
            if (expanded)
            {
                //向下的箭头
                arrow.setBackground(context.getResources().getDrawable(R.drawable.arrow_down_yellow));

                // Collapse: the animated value runs from 1 to 0 over 300 ms.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, 0);
                valueAnimator.setDuration(300);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int dpVal = 68;
                        float itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());

                        float value = (Float) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = itemList.getLayoutParams();
                        // Height is two rows plus the value times the rows beyond two. At 136 px
                        // per row with 5 goods, a value of 1 gives 136 × 3 + 272 = 680 px, all
                        // five rows, and a value of 0 gives 272 px, two rows.
                        params.height = (int) (value * ((int) itemHeight * (itemCount - 2)) + itemHeight * 2.0F);
                        itemList.setLayoutParams(params);
                        // Redraws the whole owning RecyclerView so the cards below follow the
                        // shrinking list on each frame.
                        getOwnerRecyclerView().invalidate();
                    }
                });
                valueAnimator.start();

                // Flipped as soon as the animation starts, not when it ends.
                expanded = !expanded;
            }
            else {
                //向上的箭头
                arrow.setBackground(context.getResources().getDrawable(R.drawable.arrow_top_yellow));

                // Expand: the value runs from 0 to 1 with the same height formula, growing from
                // two rows to all of them.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                valueAnimator.setDuration(300);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        final int dpVal = 68;
                        float itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
                        float value = (Float) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = itemList.getLayoutParams();
                        params.height = (int) (value * ((int) itemHeight * (itemCount - 2)) + itemHeight * 2.0F);
                        itemList.setLayoutParams(params);
                        // setLayoutParams already asks for a new layout; only the goods list
                        // itself is invalidated here.
                        itemList.invalidate();
                    }
                });
                valueAnimator.start();

                expanded = !expanded;
            }
        }
    }




    private Context context;

    /**
     * Shared by all holders; it holds the goods of whichever shop was bound last.
     */
    List<SearchShopBean.DataBean> dataList = null;

    public SearchShopAdapter(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        // Every card uses item_recycler_search; viewType is not consulted.
        BaseViewHolder holder = new ShopViewHolder(parent, R.layout.item_recycler_search);

        return holder;
    }





}
