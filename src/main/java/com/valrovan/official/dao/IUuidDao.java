package com.valrovan.official.dao;

/**
 * Store of the device id of this install.
 */
public interface IUuidDao {

    boolean saveOrUpdateUUid(String uuid);

    /** The stored id, "" when none. */
    String getUuid();

    boolean delUuid(String uuid);
}
