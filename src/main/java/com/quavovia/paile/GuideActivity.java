/*
 * Shows a three-page onboarding pager, each page an image inflated from the same item layout and
 * wrapped by ViewPagerAdapter. Only the last page's skip button is made visible. Clicking it
 * writes 1 under "login_time", starts MainActivity and finishes this activity, so back does not
 * return to the guide. initData must find the pager before initViews, because initViews sets the
 * pager's adapter.
 */
package com.quavovia.paile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.quavovia.common.base.BaseActivity;
import com.quavovia.common.util.PrefsUtil;
import com.quavovia.paile.adapter.ViewPagerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity{

	private List<View> pageViews;
	private ViewPager viewPager;
	private Button skipButton;
	private ViewPagerAdapter pagerAdapter;

	private void initViews() {
		pageViews = new ArrayList<View>();
	
		//新手引导第一页
		View view = LayoutInflater.from(this).inflate(R.layout.item_viewpager, null);
		SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.iv_guide);
		imageView.setImageResource(R.drawable.guide_one);
		pageViews.add(view);
		
		//新手引导第二页
		View view2 = LayoutInflater.from(this).inflate(R.layout.item_viewpager, null);
		SimpleDraweeView imageView2 = (SimpleDraweeView) view2.findViewById(R.id.iv_guide);
		imageView2.setImageResource(R.drawable.guide_two);
		pageViews.add(view2);
				
		//新手引导第三页
		View view3 = LayoutInflater.from(this).inflate(R.layout.item_viewpager, null);
		SimpleDraweeView imageView3 = (SimpleDraweeView) view3.findViewById(R.id.iv_guide);
		imageView3.setImageResource(R.drawable.guide_three);
		pageViews.add(view3);

		pagerAdapter = new ViewPagerAdapter(pageViews);
		
		// Every page inflates the same layout containing this button; only the third page's copy
		// is looked up and made visible.
		skipButton = (Button) view3.findViewById(R.id.btn_wel_jump);

		skipButton.setVisibility(View.VISIBLE);
		viewPager.setAdapter(pagerAdapter);

		skipButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// context is not declared here, so it comes from BaseActivity.
				PrefsUtil.putInt(context, "login_time", 1);
				final Intent intent = new Intent(GuideActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// Must run before initViews, which calls viewPager.setAdapter.
		viewPager = (ViewPager) findViewById(R.id.wel_viewpager);
		initViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

}
