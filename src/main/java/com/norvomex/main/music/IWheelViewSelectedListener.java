package com.norvomex.main.music;

import java.util.List;

/**
 * 滚轮选中监听器
 */
public interface IWheelViewSelectedListener
{

	/**
	 * 滚轮选中切换监听方法
	 */
	public void wheelViewSelectedChanged(MyWheelView wheelView, List<String> items, int position);

}
