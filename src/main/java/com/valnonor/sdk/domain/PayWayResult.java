/*
 * Holds only the nested DataBean, one payment-method row with icon, name and yue. selected is the
 * only field with a setter, defaults to false, and is the only field that can change after
 * loading.
 */
package com.valnonor.sdk.domain;

public class PayWayResult {

    public static class DataBean {
        private String icon;
        private String name;
        private String yue;
        private boolean selected;

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getYue() {
            return yue;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
