package com.ixbetia.huangshi3exp.domain;

public class PersonCommentBean {
	public String relationId;//相关文章id
	public String myUserId;//对别人用户id
	public String myUserName;//对别人名字
	public String myUserHeadUrl;//对别人头部图片
	public String myCommentContent;//对别人评论内容
	//0是对资讯评论，1是对别人回复
	public String type;//评论用途
	public String tableType;//所评论内容的表类型（1-5），打开详情用
	public String myCommentZannum;//赞数量
	public String myCommentCreatetime;//对别人评论时间
	public String title;//相关文章标题
	
	/**
	 * The other-prefixed fields describe the other user's comment. The my-prefixed fields describe
	 * this user's comment toward them.
	 */
	public String commentId;//别人评论id
	public String otherCommentZannum;//别人赞数量
	public String otherUserId;//别人用户
	public String otherUserHeadUrl;//别人头部图片
	public String otherUserName;//别人名字
	public String otherCommentContent;//别人评论内容
	public String otherCommentCreatetime;//别人评论时间
	
}
