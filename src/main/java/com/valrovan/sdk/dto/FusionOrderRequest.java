/*
 * Carries one purchase to the order endpoint: the buyer, the game's order and goods details, and
 * optional role details, every value held as a string. NetMsgHandler.createOrderRequest fills it,
 * and the role fields stay null when no role has been reported.
 */
package com.valrovan.sdk.dto;

/**
 * 融合下单请求 /v5/fusion/order
 */
public class FusionOrderRequest extends FusionRequest {

    private String union_uid;
    private String cp_order_id;
    private String goods_name;
    /**
     * Holds the long price from createOrderRequest as decimal text, so 600 becomes "600".
     */
    private String price;
    private String desc;
    private String custominfo;
    private String currency;
    private String is_fixed;
    private String app_parter;
    private String ext;
    private String server_id;
    private String server_name;
    /**
     * This and the other role fields are set only together, when createOrderRequest gets a
     * non-null role.
     */
    private String roleid;
    private String rolename;
    private String level;

    public void setUnion_uid(String union_uid) {
        this.union_uid = union_uid;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCustominfo(String custominfo) {
        this.custominfo = custominfo;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setIs_fixed(String is_fixed) {
        this.is_fixed = is_fixed;
    }

    public void setApp_parter(String app_parter) {
        this.app_parter = app_parter;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
