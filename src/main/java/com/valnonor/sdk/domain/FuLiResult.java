/*
 * A reply wrapped in a c object. CBean holds two texts, fanli and box_content, and vipList. Each
 * row of vipList has two strings, item1 and item2. Every field has getters only and stays null if
 * it is not filled.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 福利：返利说明、VIP 等级表与福利说明
 */
public class FuLiResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private String fanli;
        private List<VipListBean> vipList;
        private String box_content;

        public String getFanli() {
            return fanli;
        }

        public List<VipListBean> getVipList() {
            return vipList;
        }

        public String getBox_content() {
            return box_content;
        }

        public static class VipListBean {
            private String item1;
            private String item2;

            public String getItem1() {
                return item1;
            }

            public String getItem2() {
                return item2;
            }
        }
    }
}
