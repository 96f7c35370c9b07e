/*
 * Picker screen that browses device images by folder and lets the user tick up to three. The
 * incoming selected_path_extra list is edited in place as boxes change. The done button shows the
 * count and returns that same list with RESULT_OK, while back returns nothing. Folders are read
 * from AlbumHelper once at start. Choosing one in the dialog reloads mPaths into the shared grid
 * adapter, and the screen starts by showing all images.
 */
package com.calberia.huangshan.album;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.edu.artexam.R;
import com.calberia.huangshan.activity.BaseFragmentActivity;
import com.calberia.huangshan.album.adapter.AlbumGridViewAdapter;
import com.calberia.huangshan.album.utils.AlbumHelper;
import com.calberia.huangshan.entity.BucketEntity;
import com.calberia.huangshan.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 相册：按文件夹浏览图片，最多选3张，完成时以RESULT_OK返回 selected_path_extra
 */
public class AlbumActivity extends BaseFragmentActivity implements View.OnClickListener,
		AlbumGridViewAdapter.OnItemClickListener {
	private static final int MAX_COUNT = 3;

	private TextView mRightTv;
	private TextView mBucketTv;
	/** 全部已选图片，包括打开相册前已选的 */
	private ArrayList<String> mSelectedList;
	private ArrayList<BucketEntity> mBuckets;
	/** 当前文件夹的图片 */
	private ArrayList<String> mPaths = new ArrayList<String>();
	private AlbumGridViewAdapter mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_album);
		// The extra must be present, because later code calls size, add and remove on it with no
		// null check. Its existing entries count toward the limit.
		mSelectedList = (ArrayList<String>) getIntent().getSerializableExtra("selected_path_extra");
		((TextView) findViewById(R.id.title_tv)).setText("相册");
		mRightTv = (TextView) findViewById(R.id.right_tv);
		mRightTv.setVisibility(View.VISIBLE);
		mBucketTv = (TextView) findViewById(R.id.bucket_tv);
		findViewById(R.id.left_img).setOnClickListener(this);
		mRightTv.setOnClickListener(this);
		mBucketTv.setOnClickListener(this);

		mBuckets = AlbumHelper.getBucketList(this, getContentResolver());
		// The adapter holds mPaths and mSelectedList themselves, so showBucket and onItemClick
		// change what it shows without needing a new adapter.
		mAdapter = new AlbumGridViewAdapter(this, mPaths, mSelectedList);
		mAdapter.setOnItemClickListener(this);
		((GridView) findViewById(R.id.album_grid)).setAdapter(mAdapter);
		// This is called after the adapter exists, because showBucket notifies it. A null bucket
		// id loads every image.
		showBucket(null, getString(R.string.gallery));
		updateCount();
	}

	/**
	 * 显示一个文件夹的图片，bucketId为空时显示全部
	 */
	private void showBucket(String bucketId, String bucketName) {
		// The list is cleared and refilled rather than reassigned, because the adapter keeps a
		// reference to this exact list.
		mPaths.clear();
		mPaths.addAll(AlbumHelper.getPhotoPath(getContentResolver(), bucketId));
		mAdapter.notifyDataSetChanged();
		mBucketTv.setText(bucketName);
	}

	private void updateCount() {
		// For example, two chosen pictures give "完成(2/3)".
		mRightTv.setText("完成(" + mSelectedList.size() + "/" + MAX_COUNT + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.right_tv:
			Intent data = new Intent();
			data.putExtra("selected_path_extra", mSelectedList);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.bucket_tv:
			// Dialog items follow the order of mBuckets, so the tapped index maps straight back to
			// its bucket.
			String[] names = new String[mBuckets.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = mBuckets.get(i).getBucketName();
			}
			new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					BucketEntity bucket = mBuckets.get(which);
					showBucket(bucket.getBucketId(), bucket.getBucketName());
				}
			}).show();
			break;
		}
	}

	@Override
	public void onItemClick(CheckBox toggleButton, int position, String path, boolean isRemove) {
		if (isRemove) {
			mSelectedList.remove(path);
		} else if (mSelectedList.size() >= MAX_COUNT) {
			toggleButton.setChecked(false);
			ToastUtils.displayToast(this, "最多选择" + MAX_COUNT + "张图片");
		} else {
			mSelectedList.add(path);
		}
		updateCount();
	}
}
