/*
 * Supplies a wheel with the integers from minValue to maxValue inclusive, by position: for 1 to 12
 * the count is 12, index 0 gives "1" and index 11 gives "12".
 */
package com.ixbetia.huangshi3exp.view.wheelview;

/**
 * 滚轮的数字数据：从min到max的整数
 */
public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/** 条目个数 */
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/** 第index项的文字，越界时为null */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return Integer.toString(minValue + index);
	}
}
