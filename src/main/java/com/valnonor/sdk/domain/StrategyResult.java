/*
 * One page of a list with the same shape as ActivityResult, minus the flag and flag_color fields.
 * It holds entries plus now_page and total_page. Every field is private with a getter only, so
 * reflection fills them.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 攻略列表
 */
public class StrategyResult {
    private List<ListsBean> lists;
    private int now_page;
    private int total_page;

    public List<ListsBean> getLists() {
        return lists;
    }

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public static class ListsBean {
        private String openurl;
        private String post_title;
        private String post_date;
        private String pic1;

        public String getOpenurl() {
            return openurl;
        }

        public String getPost_title() {
            return post_title;
        }

        public String getPost_date() {
            return post_date;
        }

        public String getPic1() {
            return pic1;
        }
    }
}
