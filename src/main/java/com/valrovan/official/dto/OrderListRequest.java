/*
 * Carries the page and page size of an order list query, both kept as strings.
 */
package com.valrovan.official.dto;

public class OrderListRequest extends BaseRequest {

    private String page;
    private String size;

    public void setPage(String page) {
        this.page = page;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
