/*
 * Holds one comment entry as parsed by GsonUtil.jsonToBean on the topic detail screen: a
 * first-floor comment and a bottom comment, each with author, text, time, like count and image
 * URLs. It is Serializable so a whole entry can travel in a Bundle.
 */
package com.ixbetia.huangshi3exp.topic;

import java.io.Serializable;
import java.util.List;

public class TopicCommentBean implements Serializable {


    public TopicCommentItem FirstFloorCommentInfos;
    public TopicCommentItem BottomComment;


    public class TopicCommentItem implements Serializable {

        public String commentCreatetime;
        public String userHeadUrl;
        public String commentContent;
        public String commentId;
        public int commentZannum;
        public String userId;
        public String userName;
        public List<String> commentImgs;
    }
}
