package com.weltania.android.bean;

/**
 * Stand-in for the channel framework's payment bean: the game's order as the framework hands it
 * on. The price is in cents, as text.
 */
public class WeltaNiaPay {
    private final String roleId;
    private final String serverId;
    private final String productPrice;
    private final String productName;
    private final String productDesc;
    private final String orderNum;

    public WeltaNiaPay(String roleId, String serverId, String productPrice, String productName,
                       String productDesc, String orderNum) {
        this.roleId = roleId;
        this.serverId = serverId;
        this.productPrice = productPrice;
        this.productName = productName;
        this.productDesc = productDesc;
        this.orderNum = orderNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getOrderNum() {
        return orderNum;
    }
}
