/*
 * Callback reporting a category switch as a position index and its Channel.
 */
package com.calberia.huangshan.listener;

import com.calberia.huangshan.entity.Channel;

public interface YikaoCategoryChangeListener {
	void ChangeCategory(int index, Channel channel);
}
