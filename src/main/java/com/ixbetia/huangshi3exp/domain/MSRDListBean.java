package com.ixbetia.huangshi3exp.domain;

/*
 * 名社热点数据对应domaim
 */
public class MSRDListBean {
	
	public String deptName;//red_studio
	public String userHeadUrl;//head_url
	public String tableType;//live_table_type
	public String lhotTitle;//lhot_title
	public String lhotLastupdatetime;//更新时间
	public String lhotClickNum;//点赞数
	public String userId;//live_user_id
	public String areaId;//area_id
	public String deptCompanyName;//dept_company_name  部门名字
	public String lhId;//lh_id
	public String userNickName;//nick_name
	public String userName;//user_name
	public String keywords;// 关键字
	public String lhotId;//live_lhot_id
	
	/**
	 * Only deptCompanyName gets a default of "". Every other field stays null until it is
	 * assigned.
	 */
	public MSRDListBean() {
		this.deptCompanyName = "";
	}
}
