/*
 * Drives account work for the SDK: registration, SMS codes, password reset, the login paths,
 * binding and real-name certification. Each network method first checks that initialization
 * finished, then sends an OkHttpAsyncTask built from a NetMsgHandler request and reports back
 * through the caller's IResponse. Every login goes through LoginTask, which turns the server reply
 * into a UserBean, stores it in the global ValroVanContext state and saves it through the shared
 * IUserDao. The auto-login and last-user helpers later read those saved records back, together
 * with the "is_logout" flag in the "autologin" preferences that login clears and logout sets.
 */
package com.valrovan.official.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.dao.IUserDao;
import com.valrovan.official.dao.UserDaoPrefImpl;
import com.valrovan.official.dto.BaseResponse;
import com.valrovan.official.dto.CertificationResponse;
import com.valrovan.official.dto.IsBindMobileResponse;
import com.valrovan.official.dto.LoginResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.exception.NotInitException;
import com.valrovan.official.oknet.NetMsgHandler;
import com.valrovan.official.oknet.OkHttpAsyncTask;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.util.Base64Coder;
import com.valrovan.official.util.PreferencesHelper;
import com.valrovan.official.vo.CertResult;
import com.valrovan.official.vo.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class UserManager {
	
	/**
	 * Saved user records, read and written by both login completion and the lookup helpers.
	 */
	private IUserDao mUserDao;
	
	/**
	 * Single shared instance; the context passed to the first getInstance call is the one the DAO
	 * is built with.
	 */
	private static UserManager sInstance;
	
	private UserManager(Context context){
		mUserDao = UserDaoPrefImpl.getInstance(context);
	}
	
	/**
	 * Synchronized so that two threads calling at once cannot each create an instance; later calls
	 * ignore their context argument and return the existing one.
	 */
	public static synchronized UserManager getInstance(Context context){
		if(sInstance == null){
			sInstance = new UserManager(context);
		}
		return sInstance;
	}
	
    /**
   	 * 普通账号注册
   	 * @param context
   	 * @param uname
   	 * @param upsw
   	 * @param responseListener 注册结果监听器
   	 */
    public void doAccountReg(Context context, String uname, String upsw, IResponse<BaseResponse> responseListener){
    	// Stops here when initialization has not succeeded; the listener then gets onError instead
    	// of onStart or onComplete.
    	if(!checkInitSucc(responseListener)) return;
    	OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
    			responseListener, BaseResponse.class, context);
    	task.setCancelAble(true);
    	task.execute(NetMsgHandler.createAccountRegRequest(context, uname, upsw));
    }
    
    
    /**
   	 * 邮箱注册
   	 * @param context
   	 * @param email 邮箱
   	 * @param psw 密码
   	 * @param responseListener 注册结果监听器
   	 */
    @Deprecated
	public void doEmailReg(Context context, String email,String psw, IResponse<BaseResponse> responseListener) {
    	if(!checkInitSucc(responseListener)) return;
		OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
    			responseListener, BaseResponse.class, context);
		task.setCancelAble(true);
		task.execute(NetMsgHandler.createEmailRegRequest(context, email, psw));
	}
	
    
    /**
     * 手机注册
   	 * @param context
   	 * @param mobileNo 手机号
   	 * @param authCode 验证码
   	 * @param psw 密码
   	 * @param responseListener 注册结果监听器
     */
    public void doMobileReg(Context context, String mobileNo, String authCode,String psw, IResponse<BaseResponse> responseListener){
    	if(!checkInitSucc(responseListener)) return;
    	OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
    			responseListener, BaseResponse.class, context);
    	task.setCancelAble(true);
		task.execute(NetMsgHandler.createMobileRegRequest(context, mobileNo, authCode,psw));
    }
    
    /**
   	 * 忘记密码
   	 * @param context
   	 * @param responseListener 结果监听器
   	 */
    public void doForgotPassword(Context context, String phoneNo,String code,String password, final IResponse<BaseResponse> responseListener) {
    	if(!checkInitSucc(responseListener)) return;
    	OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
    			responseListener, BaseResponse.class, context);
    	task.setCancelAble(true);
		task.execute(NetMsgHandler.createForgotPwdRequest(context, phoneNo,code,password));
	}
    
    /**
   	 * 自动登录
   	 * @param context
   	 * @param user
   	 * @param responseListener 登录结果监听器,complete中包含用户登录信息
   	 */
    public UserBean doAutoLogin(Context context, UserBean user ,final IResponse<UserBean> responseListener){
    	// Returns the given user at once, before the request finishes; the logged-in result
    	// arrives later through the listener's onComplete. The user's own type is reused as the
    	// login type, and only its login token is sent.
    	if(!checkInitSucc(responseListener)) return null;
    	LoginTask task;
		task = new LoginTask(user.getType(),user, responseListener,context);
    	task.setCancelAble(true);
		task.execute(NetMsgHandler.createAutoLoginRequest(user.getLogin_token()));
		return user;
    }
    
    /**
   	 * 游客登录
   	 * @param context
   	 * @param responseListener 登录结果监听器,complete中包含用户登录信息
   	 */
    public void doGuestLogin(Context context ,final IResponse<UserBean> responseListener){
    	if(!checkInitSucc(responseListener)) return;

    	// Guest login passes no user, and LoginTask only reads the user for type 11, so the null
    	// is never dereferenced on this path.
    	LoginTask task =new LoginTask(12, null, responseListener,context);
    	task.setCancelAble(true);
		task.execute(NetMsgHandler.createGuestLoginRequest());
    }
    
    
    /**
     * 普通账号登录
   	 * @param context
   	 * @param user
   	 * @param responseListener 登录结果监听器,complete中包含用户登录信息
     */
    public void doLogin(Context context, UserBean user ,final IResponse<UserBean> responseListener){
    	if(!checkInitSucc(responseListener)) return;
    	LoginTask task =new LoginTask(
    			11, user, responseListener,context);
    	task.setCancelAble(true);
		// Type 11 makes LoginTask keep the account the caller typed rather than the one the server
		// returns.
		task.execute(NetMsgHandler.createLoginRequest(user.getAccount(), user.getPassword()));
    }
    
    /**
     * 短信登录
   	 * @param context
   	 * @param user
   	 * @param responseListener 登录结果监听器,complete中包含用户登录信息
     */
    public void doSmsLogin(Context context, UserBean user, final IResponse<UserBean> responseListener) {
    	if(!checkInitSucc(responseListener)) return;
    	LoginTask task =new LoginTask(13, user, responseListener,context);
    	task.setCancelAble(true);
		// Sends the account with the SMS code instead of a password; type 13 keeps the server's
		// account in the stored record.
		task.execute(NetMsgHandler.createSmsLoginRequest(user.getAccount(), user.getSms_code()));
    }
    
    /**
     * 手机绑定
     * @param mobileNo 手机号
     * @param code 验证码
     * @param responseListener 绑定结果监听器
     */
    public void bindMobileNo(Context context,String mobileNo,String code, final IResponse<BaseResponse> responseListener) {
    	if(!checkInitSucc(responseListener)) return;
    	OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
    			responseListener, BaseResponse.class, context);
    	task.setCancelAble(true);
		// Needs a logged-in user, because the token comes from ValroVanContext.currentUser, which
		// LoginTask sets and logoutUser clears.
		task.execute(NetMsgHandler.createBindPhoneNoRequest(mobileNo, code, 
				ValroVanContext.currentUser.getLogin_token()));
	}

	public void sendSmsCodeForLogin(Context context, String phoneNo, IResponse<BaseResponse> responseListener) {
    	if(!checkInitSucc(responseListener)) return;
    	OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
    			responseListener, BaseResponse.class, context);
    	task.setCancelAble(true);
		// The four SMS senders differ only in the type code passed here, "1", "2", "4" and "3" in
		// file order; each picks a different request purpose in NetMsgHandler.
		task.execute(NetMsgHandler.createSendSmsRequest(context, phoneNo, "1"));
	}

	public void sendSmsCodeForReg(Context context, String phoneNo, IResponse<BaseResponse> responseListener) {
    	if(!checkInitSucc(responseListener)) return;
    	OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
    			responseListener, BaseResponse.class, context);
    	task.setCancelAble(true);
		task.execute(NetMsgHandler.createSendSmsRequest(context, phoneNo, "2"));		
	}
	
	public void sendSmsCodeForBind(Context context, String phoneNo, IResponse<BaseResponse> responseListener) {
    	if(!checkInitSucc(responseListener)) return;
    	OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
    			responseListener, BaseResponse.class, context);
    	task.setCancelAble(true);
		task.execute(NetMsgHandler.createSendSmsRequest(context, phoneNo, "4"));
	}
	
	public void sendForgotSmsCode(Context context, String phoneNo, IResponse<BaseResponse> responseListener) {
    	if(!checkInitSucc(responseListener)) return;
    	OkHttpAsyncTask<BaseResponse> task = new OkHttpAsyncTask<BaseResponse>(
    			responseListener, BaseResponse.class, context);
    	task.setCancelAble(true);
		task.execute(NetMsgHandler.createSendSmsRequest(context, phoneNo, "3"));
	}


    /**
     * Wraps the caller's UserBean listener in one that takes the raw LoginResponse. It does all
     * post-login bookkeeping before forwarding the built user, so by the time the caller's
     * onComplete runs, the global state and the stored record are already updated.
     */
    private class LoginTask extends OkHttpAsyncTask<LoginResponse> {
        public LoginTask(final int loginType,final UserBean user,final IResponse<UserBean> responseListener,final Context context){
            super(
                    new IResponse<LoginResponse>() {
                        @Override
                        public void onStart() {
                            // A null listener is allowed on every callback; the bookkeeping in
                            // onComplete still runs without one.
                            if (responseListener != null)
                                responseListener.onStart();
                        }

                        @Override
                        public void onComplete(LoginResponse response) {
                            UserBean userInfo = new UserBean();
                            userInfo.setAccount(response.data.getAccount());
                            // For account login the typed account replaces the server's value; the
                            // user argument is only read on this branch, which is why guest login
                            // can pass null.
                            if(loginType == 11){
                                userInfo.setAccount(user.getAccount());
                            }
                            userInfo.setLogin_token(response.data.getToken());
                            userInfo.setUnion_uid(response.data.getUid());
                            userInfo.setType(loginType);
                            userInfo.setLast_time(System.currentTimeMillis());
                            // A password that fails to decode is logged and left unset; the login
                            // still completes.
                            try {
                                userInfo.setPassword(Base64Coder.decodeString(response.data.getPasswd()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //是否绑定手机
                            userInfo.setBind("1".equals(response.data.getIs_bind()));
                            //是否游客
                            userInfo.setGuest("1".equals(response.data.getIs_guest()));

                            // Starts at 0, so a missing or non-numeric server value leaves the
                            // account type at 0 after the catch.
                            int account_type = 0;

                            try {
                                account_type = Integer.parseInt(response.data.getAccount_type());
                                // A server value of 0 falls back to the stored record for this
                                // account, e.g. server "0" with a saved record of type 2 gives 2;
                                // with no saved record it stays 0.
                                if(account_type == 0){
                                    //服务器返回0时，取本地存储的account_type
                                    UserBean bean = findUser(userInfo.getAccount());
                                    if(bean !=null){
                                        account_type = bean.getAccount_type();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            userInfo.setAccount_type(account_type);

                            ValroVanContext.isLogin = true;
                            ValroVanContext.currentUser = userInfo;
                            // Certification state is rebuilt from the two force-cert fields on
                            // every login, replacing the value from any earlier login.
                            ValroVanContext.certResult = CertResult.parseResult(response.data.getIs_force_cert(), response.data.getForce_cert_status());
                            ValroVanContext.is_reg = Integer.parseInt(response.data.getIs_reg());
                            // Parses the server value again for the global copy; if that fails,
                            // the global gets the value worked out above.
                            try {
                                ValroVanContext.account_type = Integer.parseInt(response.data.getAccount_type());
                            } catch (Exception e) {
                                e.printStackTrace();
                                ValroVanContext.account_type = account_type;
                            }

                            // Only when certification status is nonzero and the init result turned
                            // on anti-addiction; the "ln4_auth" preferences keep one flag per
                            // server account, so the toast shows only on that account's first such
                            // login.
                            if(ValroVanContext.certResult.getForce_cert_status() != 0 &&
                                    ValroVanContext.initResultBean.isAntiAddiction){
                                //每个账号只提示一次实名已认证
                                PreferencesHelper pers = new PreferencesHelper(context,"ln4_auth");
                                if(!pers.getBoolean(response.data.getAccount(),false)){
                                    Toast.makeText(context, "您的实名信息已认证，可以正常登录游戏", Toast.LENGTH_SHORT).show();
                                    pers.setBoolean(response.data.getAccount(),true);
                                }
                            }

                            //设置自动登录
                            new PreferencesHelper(context, "autologin").setBoolean("is_logout", false);

                            // Persisted before the listener is told, so a caller that reads saved
                            // users in onComplete already sees this login.
                            mUserDao.saveOrUpdateUser(userInfo);
                            ValroVanContext.loginResponse = response;
                            if (responseListener != null)
                                responseListener.onComplete(userInfo);
                        }

                        @Override
                        public void onError(ValroVanException error) {
                            if (responseListener != null)
                                responseListener.onError(error);
                        }
                    }, LoginResponse.class, context);
        }
    }

	
	/**
	 * 查找所有用户记录，按最后登录时间降序
	 * @return
	 */
    public List<UserBean> findAllUser() {
    	// Always returns a list, never null; with no saved records it stays empty. The DAO is
    	// queried twice, once for the null check and once for the copy.
    	List<UserBean> userList = new ArrayList<UserBean>();
    	if(mUserDao.findUserInfos() != null){
    		userList.addAll(mUserDao.findUserInfos());
    		userList = sort(userList);
    	}
    	return userList;
    }
    
    /**
     * 根据最后登录时间排序
     * @param userList
     * @return
     */
    private List<UserBean> sort(List<UserBean> userList){
    	// Exchange sort on a copy as an array: each position i is swapped with any later entry
    	// that has a newer last_time. Example times [1,3,2]: i=0 swaps with 3 giving [3,1,2]; i=1
    	// swaps 2 with 1 giving [3,2,1]. Equal times are never swapped.
    	Object[] userArrays = userList.toArray();
        for (int i = 0; i < userArrays.length - 1; i++) {
            for (int j = i + 1; j < userArrays.length; j++) {
            	UserBean s1 = (UserBean)userArrays[i];
            	UserBean s2 = (UserBean)userArrays[j];
                if (s2.getLast_time() > s1.getLast_time()) { // 注意：是降序
                	UserBean temp = (UserBean)userArrays[i];
                    userArrays[i] = userArrays[j];
                    userArrays[j] = temp;
                }
            }
        }
        // Refills the same list in sorted order, so the returned list is the one passed in.
        userList.clear();
        for (Object o: userArrays){
        	userList.add((UserBean)o);
        }
        return userList;
    }
    
    /**
     * 根据用户名查找用户
     * @param account
     * @return
     */
    public UserBean findUser(String account) {
    	// Any Throwable from the DAO, including errors, is logged and turned into null, so callers
    	// such as LoginTask only need to check for null.
    	try {
    		return mUserDao.getUserByUserName(account);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * 删除用户记录
     * @param account
     * @return
     */
    public boolean delUser(String account) {
		return mUserDao.delUserByUserName(account);
    }
    
    /**
     * 退出当前账户
     * @param context
     * @param user
     * @return
     */
    public boolean logoutUser(Context context, UserBean user) {
    	// Login state is only cleared when initialization succeeded; the logout flag below is
    	// written in every case, and the result is always true.
    	if(ValroVanContext.isInitSucc()){
			ValroVanContext.isLogin = false;
			ValroVanContext.currentUser = null;
			//停掉浮点
			FloatManager.getInstance(context).removeFloat();
    	}
    	// Setting this flag makes getAutoLoginUser return null until the next successful login
    	// clears it.
    	new PreferencesHelper(context,"autologin").setBoolean("is_logout",true);
		return true;
    }
    
    /**
     * 获取上次登录用户
     * @param context
     * @return
     */
    public UserBean getLastLoginUser(Context context) {
    	// The list is newest first, so index 0 is the most recent login; an empty list gives null.
    	List<UserBean> list = findAllUser();
    	if(list != null && list.size() > 0){
    		return list.get(0);//因为顺序排列过了，所以第0个即为最近更新
    	}
    	return null;
    }
    
    @Deprecated
    public List<UserBean> findAccountUserList() {
    	// Copies the saved records in DAO order without sorting, unlike findAllUser.
    	List<UserBean> userBeanList = new ArrayList<UserBean>();
    	List<UserBean> tempList = mUserDao.findUserInfos();
		if(tempList != null){
			for(int i = 0; i < tempList.size(); i++){
				UserBean userBean = (UserBean)tempList.get(i);
					userBeanList.add(userBean);
			}
		}
		return userBeanList;
	}
   
	public void isBindMobile(Context context, String account,final IResponse<IsBindMobileResponse> responseListener) {
		// Unlike the other network methods this skips checkInitSucc and does not make the task
		// cancelable, so it sends even before initialization.
		OkHttpAsyncTask<IsBindMobileResponse> task = new OkHttpAsyncTask<IsBindMobileResponse>(
				responseListener, IsBindMobileResponse.class, context);
		task.execute(NetMsgHandler.createQueryIsBindRequest(account));
	}

	/**
	 * 实名认证
	 * @param context
	 * @param realname		//真实姓名
	 * @param mobile		//手机号
	 * @param idnum			//身份证号码
	 * @param type
	 * @param responseListener
	 */
	public void certificate(Context context, String realname, String mobile, String idnum,String type,
			final IResponse<CertificationResponse> responseListener) {
		// Also sends without the initialization check; the listener never gets the not-initialized
		// error.
		OkHttpAsyncTask<CertificationResponse> task = new OkHttpAsyncTask<CertificationResponse>(
    			responseListener, CertificationResponse.class, context);
		task.execute(NetMsgHandler.createCertificationRequest(realname, mobile, idnum,type));
	}
    
	/**
	 * 检查用户名和密码
	 */
	public List<Pair<Boolean,String>> checkAccountAndPwd(String uName, String uPsw){
		// Always two entries, the user-name result first and the password result second; each Pair
		// holds validity plus a message, which is null when valid.
		List<Pair<Boolean,String>> legalList = new ArrayList<Pair<Boolean,String>>();
		legalList.add(checkUserName(uName));
		legalList.add(checkPassword(uPsw));
		return legalList;
	}
	
	/**
	 * 检查用户名
	 * @param uName
	 * @return
	 */
	private Pair<Boolean,String> checkUserName(String uName){
		boolean isLegel = false;
		String info = null;
		// Name rules: after lowercasing, 6 to 20 characters, all ASCII letters or digits.
		// "Player01" becomes "player01" with 8 characters and passes; "abc" or "user_1" fails with
		// the format message.
		if (TextUtils.isEmpty(uName)){
			info = Constant.Message.USER_ACCOUNT_FORMAT;
		}else if(!(uName.toLowerCase(Locale.getDefault()).matches("[a-z0-9][a-z0-9]{5,19}"))){
			info = Constant.Message.USER_ACCOUNT_FORMAT;
		}else if(TextUtils.isEmpty(uName) || uName.length() > 20){
			info = Constant.Message.USER_ACCOUNT_OVERLONG;
		}else{
			isLegel = true;
		}
		return new Pair<Boolean,String>(isLegel,info);
	}
	
	/**
	 * 检查密码
	 * @param uPsw
	 * @return
	 */
	public Pair<Boolean,String> checkPassword(String uPsw){
		boolean isLegel = false;
		String info = null;
		// Length must be 6 to 32; "abc12" fails here, and a null password fails without reaching
		// the Chinese check.
		if (uPsw == null || uPsw.length() < 6 ||  uPsw.length() > 32) {
			info = Constant.Message.USER_PSW_FORMAT;
		}else if(isChinese(uPsw)) {
			info = Constant.Message.USER_PSW_INVALID;
		}else{
			isLegel = true;
		}
		return new Pair<Boolean,String>(isLegel,info);
	}
	
	/**
	 * 判断用户输入密码中是否包含中文
	 * 包含中文返回true
	 */
	private boolean isChinese(String str){
		boolean isContainChinese = false;
		// Null, empty or whitespace-only input counts as containing no Chinese.
		if (str == null || "".equals(str.trim())) {
			return false;
		}
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (Pattern.matches("[\u4e00-\u9fa5]", String.valueOf(chars[i]))) {
				isContainChinese = true;
				break;
			}
		}
		return isContainChinese;
	}
	
	
	/**
	 * 检查手机，暂时没有校验
	 */
	public Pair<Boolean,String> checkPhoneNo(String phoneNo){
		// Accepts any input, null included, and always reports the OK message.
		String info = Constant.Message.USER_CHECK_OK;
		return new Pair<Boolean,String>(true,info);
	}
	
	/**
	 * 检查手机验证码，要求6位
	 */
	public Pair<Boolean,String> checkPhoneAuthCode(String authString){
		boolean isLegal = false;
		String info = Constant.Message.USER_CHECK_OK;
		// Only length is checked: exactly 6 characters of any kind pass, so "12345a" passes and
		// null or "12345" fails.
		if(authString != null && authString.length() == 6){
			isLegal = true;
		}else{
			info = Constant.Message.USER_AUTHCODE_INVALID;
		}
		return new Pair<Boolean,String>(isLegal,info);
	}
	
	/**
	 * 检查邮箱
	 */
	public Pair<Boolean,String> checkEmailValid(String emailString){
		String info = Constant.Message.USER_CHECK_OK;
		// Null and empty both give the empty-email message before the pattern is tried.
		if ((TextUtils.isEmpty(emailString))) {
			return new Pair<Boolean,String>(false,Constant.Message.USER_EMAIL_NULL);
		}
		String regEx = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		if (emailString.matches(regEx)) {
			return new Pair<Boolean,String>(true,info);
		}else{
			info = Constant.Message.USER_EMAIL_INVALID;
			return new Pair<Boolean,String>(false,info);
		}
	}
	
	
	/**
	 * 检查初始化是否成功
	 */
	private boolean checkInitSucc(IResponse<?> listener) {
		// Only an initStatus of exactly 2 counts as initialized; anything else reports
		// NotInitException with code -104 to the listener, if there is one.
		if(ValroVanContext.initStatus != 2){
			if(listener != null){
				listener.onError(new NotInitException(-104));
			}
			return false;
		}
		return true;
	}
	
    /**
	 * 获取可自动登录的用户，未初始化、无token或已退出时返回null
	 * @return
	 */
	public UserBean getAutoLoginUser(Context context){
		// Uses the same initStatus check as checkInitSucc but returns null instead of reporting an
		// error.
		if(ValroVanContext.initStatus != 2){
			return null;
		}
		UserBean bean = mUserDao.getAutoLoginUser();
		if(bean != null){
			String token = bean.getLogin_token();
			// A token that is null, empty or only whitespace cannot auto-login, so such a record
			// gives null.
			if(token != null && !"".equals(token.trim())){
				// Even with a valid token, an explicit logout blocks auto-login until the next
				// login clears the flag.
				if(new PreferencesHelper(context, "autologin").getBoolean("is_logout",false)){
					return null;
				}
				return bean;
			}
		}
		return null;
	}
    
		
	/**
	 * 是否自动登录
	 * @return
	 */
	public boolean isAutoLogin(Context context){
		// Needs three things in order: initialization succeeded, the init result allows
		// auto-login, and getAutoLoginUser finds a usable saved user.
		if(!ValroVanContext.isInitSucc()){
			return false;
		}
		if(!ValroVanContext.initResultBean.is_autologin){
			return false;
		}
		return getAutoLoginUser(context) != null;
	}
}
