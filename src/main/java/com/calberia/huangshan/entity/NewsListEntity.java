/*
 * News list page: a main list and a separate list_slide list of NewsEntity, plus a list_id string,
 * each null if absent.
 */
package com.calberia.huangshan.entity;

import java.util.ArrayList;

public class NewsListEntity {
	private ArrayList<NewsEntity> list;
	private ArrayList<NewsEntity> list_slide;
	private String list_id;

	public ArrayList<NewsEntity> getList() {
		return list;
	}

	public String getList_id() {
		return list_id;
	}

	public ArrayList<NewsEntity> getList_slide() {
		return list_slide;
	}
}
