/*
 * Plain data holder for one diary entry in the diary list response.
 */
package com.quavovia.diary.bean;

public class DiaryBean {
    public String id;
    public String period;
    public String topic_logo;
    public String topic_sum_comment;
    public String topic_title;
}
