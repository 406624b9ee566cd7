/*
 * Keeps users in a SharedPreferences file as JSON strings, one entry per account name. Saving
 * writes under the account key, so a second save of the same account overwrites the first. Listing
 * parses every entry. The auto-login user is the one with the greatest last_time. The instance is
 * a process-wide singleton.
 */
package com.valrovan.official.dao;

import android.content.Context;

import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * @Desc: 用户信息的SharedPreferences存储实现
 */
public class UserDaoPrefImpl implements IUserDao {

    private static IUserDao sInstance = null;

    private Context mContext;
    private PreferencesHelper mPreferencesHelper;

    private UserDaoPrefImpl(Context context) {
        mContext = context.getApplicationContext();
        mPreferencesHelper = new PreferencesHelper(context, "valrovan");
    }

    public static synchronized IUserDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserDaoPrefImpl(context);
        }
        return sInstance;
    }

    @Override
    public boolean saveOrUpdateUser(UserBean user) {
        // The account name is the key, so it must be set before saving.
        return mPreferencesHelper.setString(user.getAccount(), user.toJSONString());
    }

    @Override
    public UserBean getUserByUserName(String userName) {
        // A missing key yields an empty string, which is passed to parseJSONString as is.
        String userString = mPreferencesHelper.getString(userName, "");
        UserBean userBean = UserBean.parseJSONString(userString);
        return userBean;
    }

    @Override
    public List<UserBean> findUserInfos() {
        Map<String, ?> map = mPreferencesHelper.getAll();
        // The list follows the map's iteration order; callers wanting recency must sort, as
        // getAutoLoginUser does.
        List<UserBean> userBeans = new ArrayList<UserBean>(map.size());
        for(Map.Entry<String, ?> entry : map.entrySet()) {
            // Every value in the "valrovan" file is cast to String; a non-string entry would throw
            // ClassCastException. Entries that do not parse are skipped.
            UserBean userBean = UserBean.parseJSONString((String) entry.getValue());
            if (userBean != null) {
                userBeans.add(userBean);
            }
        }

        return userBeans;
    }

    @Override
    public boolean delUserByUserName(String userName) {
        return mPreferencesHelper.removeKey(userName);
    }

    @Override
    public UserBean getAutoLoginUser() {
        List<UserBean> list = findUserInfos();
        // 按最后登录时间倒序
        Collections.sort(list, new Comparator<UserBean>() {
            @Override
            public int compare(UserBean lhs, UserBean rhs) {
                if (lhs.getLast_time() > rhs.getLast_time()) {
                    return -1;
                } else if (lhs.getLast_time() < rhs.getLast_time()) {
                    return 1;
                }
                return 0;
            }
        });
        // Null when no entry parsed.
        if (!list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }
    }
}
