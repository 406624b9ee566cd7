package com.valrovan.official.dao;

import com.valrovan.official.vo.UserBean;

import java.util.List;

/**
 * Store of the accounts that logged in on this device, keyed by account name.
 */
public interface IUserDao {

    /** Saves the user, replacing a stored one with the same account. */
    boolean saveOrUpdateUser(UserBean user);

    /** The stored user with this account, or null. */
    UserBean getUserByUserName(String userName);

    /** Every stored user; empty when none. */
    List<UserBean> findUserInfos();

    boolean delUserByUserName(String userName);

    /** The user to log in automatically (the latest saved one), or null. */
    UserBean getAutoLoginUser();
}
