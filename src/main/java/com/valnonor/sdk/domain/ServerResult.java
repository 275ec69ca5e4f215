/*
 * One page of the server-opening list, with paging fields and the auto flag. Each ListsBean holds
 * status, day, hour and servername as strings, with getters only.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 开服列表，auto 为 1 时不显示列表
 */
public class ServerResult {
    private List<ListsBean> lists;
    private int now_page;
    private int total_page;
    private int auto;

    public List<ListsBean> getLists() {
        return lists;
    }

    public int getNow_page() {
        return now_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public int getAuto() {
        return auto;
    }

    public static class ListsBean {
        // 列表末尾的占位行，不来自服务器
        public transient boolean isOver;
        private String status;
        private String day;
        private String hour;
        private String servername;

        public String getStatus() {
            return status;
        }

        public String getDay() {
            return day;
        }

        public String getHour() {
            return hour;
        }

        public String getServername() {
            return servername;
        }
    }
}
