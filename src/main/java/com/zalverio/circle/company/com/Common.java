/*
 * Integer codes for content categories. They are passed as the type argument of article and header
 * requests, and QaTalkPresenterImpl.getHeaderInfo compares a type against two of them to choose
 * which header endpoint to call.
 */
package com.zalverio.circle.company.com;

public interface Common {
    //class 内容类型
    public static final int ARTICLE_TYPE_LECTURES = 1;//讲义
    public static final int ARTICLE_TYPE_ACTIVITIES = 2;      //活动
    public static final int ARTICLE_TYPE_ARTICLES = 3;   //文章
    public static final int ARTICLE_TYPE_QATALK = 4; //问答
    public static final int ARTICLE_TYPE_MASTER_RES = 5; //留学资源资源
    public static final int ARTICLE_TYPE_MASTER_BOOK = 6; //书籍资源
    public static final int ARTICLE_TYPE_METHODS = 7;
    public static final int ARTICLE_TYPE_MASTER_OVERSEA = 7; //海外留学
    public static final int ARTICLE_TYPE_MASTER_OPINION = 8; //独立观点
    public static final int ARTICLE_TYPE_MASTER_WEB = 9; //网络精选
}
