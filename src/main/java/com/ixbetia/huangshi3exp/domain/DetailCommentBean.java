package com.ixbetia.huangshi3exp.domain;

/*
 * 评论的
 */
public class DetailCommentBean {
	
	public String commentId;//评论id
	public String commentContent;//评论内容
	/**
	 * The like count is an int here, while other beans keep counts as Strings.
	 */
	public int commentZannum;//点赞数量    
	public String commentType;//评论类型
	public String relationId;//相关文章id
	public String userId;//评论用户id
	public String userName;//评论用户名字
	public String commentLastupdatetime;//评论时间
	
	public String user_nickname;
	public String user_head_url;

}
