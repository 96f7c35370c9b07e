package com.calberia.huangshan.listener;

/**
 * Receives a category id and its name through onCategoryChanged.
 */
public interface CategoryChangeListener {
	void onCategoryChanged(int categoryId, String categoryName);
}
