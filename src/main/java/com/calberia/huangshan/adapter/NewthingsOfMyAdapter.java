/*
 * Subclass that adds nothing: rows, counts and list sharing all come from NewthingsAdapter.
 */
package com.calberia.huangshan.adapter;

import android.content.Context;

import com.calberia.huangshan.entity.NewthingsBean;

import java.util.List;

/**
 * 我的爆料列表，行的显示与全部爆料相同
 */
public class NewthingsOfMyAdapter extends NewthingsAdapter {

	public NewthingsOfMyAdapter(Context context, List<NewthingsBean> topList, List<NewthingsBean> list) {
		super(context, topList, list);
	}
}
