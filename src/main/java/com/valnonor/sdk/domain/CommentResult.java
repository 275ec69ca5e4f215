/*
 * A page of comments wrapped in a c object. CBean carries the list and the page numbers, and each
 * ListsBean is one comment. ListsBean and PaypicBean implement Serializable, so a whole comment,
 * picture included, can be put into an Intent extra or a Bundle. CommentResult and CBean are not
 * Serializable.
 */
package com.valnonor.sdk.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 点评列表
 */
public class CommentResult {
    /**
     * getC returns null when c was never filled, so check it before calling getC().getLists().
     */
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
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

        /**
         * Serializing a comment also serializes its paypic. That works only because PaypicBean is
         * Serializable too.
         */
        public static class ListsBean implements Serializable {
            private String id;
            private String avatar;
            private String full_name;
            private String createtime;
            private String content;
            /**
             * isgood and good are the only fields with setters, so they alone can change after the
             * comment is loaded.
             */
            private int isgood;
            private int good;
            private int level;
            private String goldcoin;
            private String vippic;
            private PaypicBean paypic;

            public String getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getFull_name() {
                return full_name;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getContent() {
                return content;
            }

            public int getIsgood() {
                return isgood;
            }

            public void setIsgood(int isgood) {
                this.isgood = isgood;
            }

            public int getGood() {
                return good;
            }

            public void setGood(int good) {
                this.good = good;
            }

            public int getLevel() {
                return level;
            }

            public String getGoldcoin() {
                return goldcoin;
            }

            public String getVippic() {
                return vippic;
            }

            public PaypicBean getPaypic() {
                return paypic;
            }

            public static class PaypicBean implements Serializable {
                private String pic;

                public String getPic() {
                    return pic;
                }
            }
        }
    }
}
