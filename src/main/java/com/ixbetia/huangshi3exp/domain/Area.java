/*
 * Server reply holding a message, a result code and a list of areas, each with an id, a sort code
 * and a name.
 */
package com.ixbetia.huangshi3exp.domain;

import java.util.List;

public class Area {

	public String msg;
	public String rcode;

	public List<AreaItem> data;
	
	public class AreaItem{
		public String areaId;
		//01 儿童 ，02 大众 , 03 老人
		public String areaSort;
		public String areaName;
	}

}
