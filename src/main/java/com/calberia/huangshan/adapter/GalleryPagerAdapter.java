/*
 * Serves one GalleryPhotoFragment per LunboEntity in the list. Each fragment is given its position
 * and the whole image list, and the page count follows the list, which may be null.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.calberia.huangshan.entity.LunboEntity;
import com.calberia.huangshan.fragment.GalleryPhotoFragment;

import java.util.ArrayList;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
	private static final String TAG = "GalleryPagerAdapter";
	private Context mContext;
	private ArrayList<LunboEntity> mImages;

	public GalleryPagerAdapter(Context context, FragmentManager fm,ArrayList<LunboEntity> cache) {
		super(fm);
		mContext = context;
		mImages = cache;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}

	@Override
	public Fragment getItem(int position) {
		
		// Created by class name with no arguments; position and images are set directly on the new
		// instance instead of through its arguments.
		GalleryPhotoFragment f = (GalleryPhotoFragment) Fragment.instantiate(mContext, GalleryPhotoFragment.class.getName());
		f.setPosition(position);
		f.setImages(mImages);
		return f;
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return mImages == null ? 0 : mImages.size();
	}

}
