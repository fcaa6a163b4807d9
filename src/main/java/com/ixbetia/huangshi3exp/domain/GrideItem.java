/*
 * Pairs a resource id with the display text for one grid cell.
 */
package com.ixbetia.huangshi3exp.domain;

public class GrideItem{
	public int item_id;// 资源文件id
	public String text;// 文本


	public GrideItem(int item_id, String text) {
		super();
		this.item_id = item_id;
		this.text = text;
	}
}
