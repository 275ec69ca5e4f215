/*
 * One page of the activity list. lists holds the entries; now_page and total_page tell the caller
 * whether more pages follow. Fields have getters only, so reflection must fill them.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 活动列表
 */
public class ActivityResult {
    private List<ListsBean> lists;
    /**
     * now_page and total_page stay 0 if they are never filled.
     */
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

    /**
     * One entry, made only of strings. Any field that is not filled stays null.
     */
    public static class ListsBean {
        private String openurl;
        private String flag;
        private String flag_color;
        private String post_title;
        private String post_date;
        private String pic1;

        public String getOpenurl() {
            return openurl;
        }

        public String getFlag() {
            return flag;
        }

        public String getFlag_color() {
            return flag_color;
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
