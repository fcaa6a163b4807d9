/*
 * One topic list row; its topicId and topicTitle are passed on when the row is tapped.
 */
package com.ixbetia.huangshi3exp.topic;

public class TopicListBean {

    public String topicCreatetime;
    public String topicListImg;
    public String topicTitle;
    public String topicClicknum;
    public String topicId;
}
