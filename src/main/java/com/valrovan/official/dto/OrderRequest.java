/*
 * Carries the fields of one payment order: amount, cp_order_id, extension, order_name, role name,
 * level, server_no, roleid and a token. Every value, amount and level included, is held as a
 * String, so any number formatting is up to whoever calls the setters; nothing here validates or
 * converts.
 */
package com.valrovan.official.dto;

public class OrderRequest extends BaseRequest {

    private String amount;
    private String cp_order_id;
    private String extension;
    private String order_name;
    private String rolename;
    private String level;
    private String server_no;
    private String roleid;
    private String token;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setServer_no(String server_no) {
        this.server_no = server_no;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
