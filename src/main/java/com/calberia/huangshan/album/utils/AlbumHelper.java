/*
 * Queries the external MediaStore for JPEG, BMP and PNG images, newest first, and returns either
 * their file paths or one entry per folder (bucket). Both methods share the projection, order and
 * MIME filter constants, and each closes its own cursor.
 */
package com.calberia.huangshan.album.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.edu.artexam.R;
import com.calberia.huangshan.entity.BucketEntity;
import com.calberia.huangshan.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class AlbumHelper {
	
	private static final String[] mProjection = {
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.MINI_THUMB_MAGIC,
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		MediaStore.Images.Media.BUCKET_ID,
	};
	
	private static final String mOrderBy = MediaStore.Images.Media.DATE_ADDED+" DESC";

	private static final String mSelection = MediaStore.Images.Media.MIME_TYPE+"=? or "+MediaStore.Images.Media.MIME_TYPE+"=? or "+MediaStore.Images.Media.MIME_TYPE+"=?";
	/**
	 * Must keep the same order and count as the three placeholders in mSelection.
	 */
	private static final String[] mSelectionArgs = {"image/jpeg","image/bmp","image/png"};
	
	/**
	 * 通过文件夹获取图片路径
	 */
	public static ArrayList<String> getPhotoPath(ContentResolver cr,String bucketId){
		Cursor cursor = null;
		// A bucket id that CommonUtils.isNull rejects means no folder filter, so every matching
		// image is returned.
		if(CommonUtils.isNull(bucketId)){
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mProjection,mSelection, mSelectionArgs, mOrderBy);
		}else {
			final String[] selectionArgs = {"image/jpeg","image/bmp","image/png",bucketId};
			// The parentheses matter: SQL binds AND tighter than OR, so without them the bucket
			// test would attach only to the last MIME test. The bucket id is the fourth argument,
			// matching the fourth placeholder.
			final String selection = "("+MediaStore.Images.Media.MIME_TYPE+"=? or "+MediaStore.Images.Media.MIME_TYPE+"=? or "+MediaStore.Images.Media.MIME_TYPE+"=?) and "+
					MediaStore.Images.Media.BUCKET_ID+"=?";
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mProjection,selection, selectionArgs, mOrderBy);
		}
		ArrayList<String> pathList = new ArrayList<String>();
		// A null cursor or zero rows gives an empty list, never null.
		if(cursor!=null){
			if(cursor.getCount()>0){
				if(cursor.moveToFirst()){
					do {
						int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);// 原图的路径
						String path = cursor.getString(dataIndex);
						pathList.add(path);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}
		return pathList;
	}
	
	/**
	 * Builds the folder list from one pass over the newest-first rows. The first row of each new
	 * bucket id is that folder's newest image, so it becomes the folder's preview. Before the
	 * first folder, an all-images entry with a null bucket id and the gallery name string is
	 * inserted, and it takes that same newest image as its preview. With no rows the list stays
	 * empty.
	 */
	public static ArrayList<BucketEntity> getBucketList(Context context,ContentResolver cr){
		ArrayList<BucketEntity> list = new ArrayList<BucketEntity>();
		HashSet<String> bucketIdSet = new HashSet<String>();
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mProjection,mSelection, mSelectionArgs, mOrderBy);
		if(cursor!=null){
			int bucketIdIdx = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			int bucketNameIdx = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int previewPathIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			
			if(cursor.getCount()>0){
				if(cursor.moveToFirst()){
					BucketEntity bucketEntity = new BucketEntity();
					bucketEntity.setBucketId(null);
					bucketEntity.setBucketName(context.getString(R.string.gallery));
					do{
						String bucketId = cursor.getString(bucketIdIdx);
						// HashSet.add returns false for an id already seen, so later rows of a
						// folder are skipped.
						if(bucketIdSet.add(bucketId)){
							BucketEntity entity = new BucketEntity();
							entity.setBucketId(bucketId);
							entity.setBucketName(cursor.getString(bucketNameIdx));
							entity.setPreviewPath(cursor.getString(previewPathIdx));
							if(bucketEntity.getPreviewPath()==null){
								bucketEntity.setPreviewPath(cursor.getString(previewPathIdx));
								list.add(bucketEntity);
							}
							list.add(entity);
						}
					}while(cursor.moveToNext());
				}
			}
			cursor.close();
		}
		return list;
	}
	
}
