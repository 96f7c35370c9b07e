/*
 * One page of a slide gallery: it builds an ImageView for the item at mPosition in the shared
 * mImages list and, on click, opens ToolDetailActivity with that item. Both setters must be called
 * before the view is created, because onCreateView reads mImages and mPosition directly, and pages
 * holding the same list differ only by index.
 */
package com.calberia.huangshan.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.edu.artexam.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calberia.huangshan.activity.ToolDetailActivity;
import com.calberia.huangshan.entity.LunboEntity;

import java.util.ArrayList;

/**
 * 轮播图的一页：显示第position张图片，点击打开其内容详情
 */
public class GalleryPhotoFragment extends Fragment implements View.OnClickListener {
	private int mPosition;
	private ArrayList<LunboEntity> mImages;

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setImages(ArrayList<LunboEntity> images) {
		mImages = images;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		// FIT_XY stretches the image to fill the view and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// One placeholder covers loading, an empty URL and failure; RGB_565 takes 2 bytes per
		// pixel instead of 4, and loaded images are also cached on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(mImages.get(mPosition).getPhoto(), imageView, options);
		imageView.setOnClickListener(this);
		return imageView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), ToolDetailActivity.class);
		// LunboEntity is Serializable, so the whole item travels in the lunbo extra.
		intent.putExtra("lunbo", mImages.get(mPosition));
		startActivity(intent);
	}
}
