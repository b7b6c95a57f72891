/*
 * Contract to save, read and delete a device uuid; both writes report success as a boolean.
 */
package com.valrovan.sdk.dao;

/**
 * 设备uuid的存取
 */
public interface IUuidDao {

    boolean saveOrUpdateUUid(String uuid);

    String getUuid();

    boolean delUuid(String uuid);
}
