/*
 * Video column list that draws exactly like PhoneGridAdapter, one channel name per row. It only
 * narrows the list type to ArrayList.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;

import com.calberia.huangshan.entity.Channel;

import java.util.ArrayList;

/**
 * 点播栏目：每行一个栏目名称，显示与电话簿分类相同
 */
public class VideoChannelAdapter extends PhoneGridAdapter {

	public VideoChannelAdapter(Context context, ArrayList<Channel> list) {
		super(context, list);
	}
}
