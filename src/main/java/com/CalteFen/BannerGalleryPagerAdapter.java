/*
 * Shows a list of banner entries as pages of a ViewPager. Each page inflates an image layout and
 * fills it with the entry's image through the image loader. Tapping a page opens the entry's link
 * in a browser. Each page view is added to the container in instantiateItem and returned as its
 * own key, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.CalteFen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.LaziLoding.ImageLoader2;
import com.bean.beanBanner;
import com.norroto.R;

import java.util.List;

public class BannerGalleryPagerAdapter extends PagerAdapter
{

	/**
	 * Backing list shared with the caller; getCount reads its size directly, so the list has to
	 * exist before the pager asks for a count.
	 */
	public List<beanBanner> arrBannerList = null;
	Activity context;
	ImageLoader2 imageLoader;
	ViewPager pagerFooterBanner;

	public BannerGalleryPagerAdapter(Activity context, List<beanBanner> arrBannerPagerList, ViewPager pagerFooterBanner)
	{
		this.context = context;
		this.arrBannerList = arrBannerPagerList;
		this.pagerFooterBanner = pagerFooterBanner;
		// One loader is built per adapter and reused for every page it fills.
		imageLoader = new ImageLoader2(context);

	}

	@Override
	public int getCount()
	{
		return arrBannerList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{

		LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, since the container attaches it further down.
		View layout = inflater.inflate(R.layout.item_image, null);

		if (arrBannerList != null)
		{
			ImageView imgBannerImage = (ImageView) layout.findViewById(R.id.imgBannerImage);
			imageLoader.DisplayImage(arrBannerList.get(position).getBannerImage().toString(), imgBannerImage);
			imgBannerImage.setScaleType(ImageView.ScaleType.FIT_XY);

			// position is captured when the page is built, so a tap opens the link of the entry
			// that was at that index then.
			layout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					String URL = arrBannerList.get(position).getBannerLinkURL().toString();

					if (!URL.startsWith("http://") && !URL.startsWith("https://"))
					{
						URL = "http://" + URL;
					}
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
					context.startActivity(browserIntent);

				}
			});
		}
		// Index 0 puts the page first among the container's children; the view itself is returned
		// as the page key.
		container.addView(layout, 0);
		return layout;

	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
