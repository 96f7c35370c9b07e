package com.calberia.huangshan.listener;

/**
 * Category change callback; implementers decide what each integer argument means.
 */
public interface AcademyChangeListener {
	void ChangeCategory(int index, int position, int type, boolean nextType, int sourceType);
}
