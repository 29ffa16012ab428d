/*
 * PagerAdapter that builds one page per banner from the item_diary_vp layout, filling its image,
 * title and comment count, and reports taps to an OnBannerClickListener with the tapped banner.
 * The list passed to the constructor is held by reference, so getCount follows its current size.
 * Pages are added to the container when created and removed when destroyed, and each page view is
 * itself the key object that isViewFromObject compares.
 */
package com.quavovia.diary.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovia.diary.bean.ViewpagerBean;
import com.quavovia.paile.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Must be set through setListener before any page is tapped, because the click handler calls
     * it without a null check.
     */
    OnBannerClickListener listener;
    private List<ViewpagerBean.Banner> banners;

    public BannerPagerAdapter(List<ViewpagerBean.Banner> banners) {
        this.banners = banners;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createBannerView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    public View createBannerView(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_diary_vp, container, false);
        final SimpleDraweeView bannerImage = (SimpleDraweeView) view.findViewById(R.id.iv_diary_banner);
        final TextView bannerTitle = (TextView) view.findViewById(R.id.diary_viewpager_title);
        final TextView bannerComments = (TextView) view.findViewById(R.id.diary_viewpager_comments);
        if(banners.size() == 0){
            bannerImage.setImageResource(R.drawable.default_banner);
        }else {
            // position indexes banners directly; it is final so the click handler below reports
            // the banner at this same position.
            ViewpagerBean.Banner banner = banners.get(position);
            bannerImage.setImageURI(banner.topic_logo);
            bannerTitle.setText(banner.topic_title);
            bannerComments.setText(banner.topic_sum_comment);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerPagerAdapter.this.listener.onBannerClick(BannerPagerAdapter.this.banners.get(position));
            }
        });
        // The view is attached here, so instantiateItem returns a page that is already added, and
        // destroyItem has to remove it.
        container.addView(view);
        return view;
    }

    public interface OnBannerClickListener {
        void onBannerClick(ViewpagerBean.Banner banner);
    }
}
