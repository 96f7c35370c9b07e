/*
 * Mutable record for one album folder: its id, its display name and the path of the image used as
 * its cover; each field stays null until its setter is called.
 */
package com.calberia.huangshan.entity;

/**
 * 相册文件夹：bucketId 为 null 时表示全部图片。
 */
public class BucketEntity {

	private String bucketId;
	private String bucketName;
	private String previewPath;

	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getPreviewPath() {
		return previewPath;
	}

	public void setPreviewPath(String previewPath) {
		this.previewPath = previewPath;
	}
}
