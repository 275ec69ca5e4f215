/*
 * A list of gift packs read from jarray. Each JarrayBean holds only strings, so status and
 * end_time stay raw text and are not parsed here. Fields have getters only.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 礼包列表
 */
public class GiftResult {
    /**
     * Null, not an empty list, when jarray is never filled.
     */
    private List<JarrayBean> jarray;

    public List<JarrayBean> getJarray() {
        return jarray;
    }

    public static class JarrayBean {
        private String id;
        private String name;
        private String excerpt;
        private String end_time;
        private String status;
        private String code;
        private String card_image;
        private String card_context;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getExcerpt() {
            return excerpt;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getStatus() {
            return status;
        }

        public String getCode() {
            return code;
        }

        public String getCard_image() {
            return card_image;
        }

        public String getCard_context() {
            return card_context;
        }
    }
}
