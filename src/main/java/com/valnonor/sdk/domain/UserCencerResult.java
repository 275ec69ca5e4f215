/*
 * A reply wrapped in c. CBean holds uinfo, the user's profile, and coupon, a money and count pair.
 * UinfoBean and CouponBean are nested directly in UserCencerResult, not in CBean, so they are
 * named UserCencerResult.UinfoBean and UserCencerResult.CouponBean. Every value is a String,
 * including the balances djq, wallet, money1 and starcoin, so they must be parsed before any
 * arithmetic.
 */
package com.valnonor.sdk.domain;

/**
 * 个人中心数据
 */
public class UserCencerResult {
    private CBean c;

    public CBean getC() {
        return c;
    }

    public static class CBean {
        private UinfoBean uinfo;
        /**
         * Stays null if the reply had no coupon part.
         */
        private CouponBean coupon;

        public UinfoBean getUinfo() {
            return uinfo;
        }

        public CouponBean getCoupon() {
            return coupon;
        }
    }

    public static class UinfoBean {
        private String avatar;
        private String nicename;
        private String user_login;
        private String vippic;
        private String paypic;
        private String djq;
        private String wallet;
        private String money1;
        private String starcoin;
        private String id_card;
        /**
         * A string, not a boolean, so its text must be compared.
         */
        private String ismobile;
        private String mobile;
        private String weidu;

        public String getAvatar() {
            return avatar;
        }

        public String getNicename() {
            return nicename;
        }

        public String getUser_login() {
            return user_login;
        }

        public String getVippic() {
            return vippic;
        }

        public String getPaypic() {
            return paypic;
        }

        public String getDjq() {
            return djq;
        }

        public String getWallet() {
            return wallet;
        }

        public String getMoney1() {
            return money1;
        }

        public String getStarcoin() {
            return starcoin;
        }

        public String getId_card() {
            return id_card;
        }

        public String getIsmobile() {
            return ismobile;
        }

        public String getMobile() {
            return mobile;
        }

        public String getWeidu() {
            return weidu;
        }
    }

    public static class CouponBean {
        private String money;
        private String count;

        public String getMoney() {
            return money;
        }

        public String getCount() {
            return count;
        }
    }
}
