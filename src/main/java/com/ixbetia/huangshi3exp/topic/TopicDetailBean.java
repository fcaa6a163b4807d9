/*
 * Holds a topic's detail fields parsed from the TOPIC_DETAIL reply; the detail screen shows its
 * images, title, starter and description.
 */
package com.ixbetia.huangshi3exp.topic;

public class TopicDetailBean {

    public String topicCreatetime;
    public String topicImg;
    public String userNameOrNickname;
    public String topicTitle;
    public String topicDescription;
    public String topicClicknum;
    public String userId;
    public String topicId;
    public String topicIscomment;
    public String topicImgBackground;
}
