/*
 * Server reply listing news columns, each with an id, a name and an order, alongside a message and
 * a result code.
 */
package com.ixbetia.huangshi3exp.domain;

import java.util.List;

public class NewsSection {
	public String msg;
	// 1返回正常
	public int rcode;
	
	public List<NewsSectionItem> data;
	
	public class NewsSectionItem{
		public  String columnId;
		public  String columnName;
		public  String order;
	}
	

}
