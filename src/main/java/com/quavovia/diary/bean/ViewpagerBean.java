/*
 * Response data for the banner request: three banners named left, mid and right, each with string
 * fields only. Banner is an inner, non-static class, so every Banner instance belongs to an
 * enclosing ViewpagerBean.
 */
package com.quavovia.diary.bean;

import java.io.Serializable;

public class ViewpagerBean implements Serializable {
    public Banner left;
    public Banner mid;
    public Banner right;

    public class Banner {
        public String aid;
        public String ctime;
        public String editor;
        public String id;
        public String is_rec;
        public String ishot;
        public String isshow;
        public String period;
        public String topic_content;
        public String topic_logo;
        public String topic_sum_comment;
        public String topic_title;
        public String utime;
    }
}
