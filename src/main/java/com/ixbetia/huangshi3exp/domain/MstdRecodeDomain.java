package com.ixbetia.huangshi3exp.domain;

import java.util.List;

public class MstdRecodeDomain {
	public String msg;
	public String rcode;
	
	public List<MstdRecodeItem> data;
	
	public class MstdRecodeItem{
		public String rlhId;// record_lh_id   记录id
		// 1 2 3 4 5
		public String satisfaction;//	 评价
		//0 1 2 
		public String replyType;//是否回复
		//1 电话   2短信   3来访
		public String recordType;//事件记录类型
		//0 已提交（待回复）1 已回复
		public String liveId;//反馈id
		//0 对上 , 1 对下
		public String askQuestionType;//关系id
		/**
		 * imgheigh and imgwidth are Strings. Parse them before using them as sizes in layout math.
		 */
		public String imgheigh;
		public String iconUrl;
		public String livelihoodContent;// 反馈内容
		public String recordName;
		public String imgwidth;
		//yyyy-MM-dd HH:mm:ss
		public String recordTime;
	}

}
