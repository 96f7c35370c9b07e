package com.calberia.huangshan.listener;

/**
 * Change of a school filter: the score bounds low to top, the major type, whether the score
 * (isGrade) or the major was picked, and the city's channel id.
 */
public interface AcademyChangeListener {
	void ChangeCategory(int low, int top, int type, boolean isGrade, int channelId);
}
