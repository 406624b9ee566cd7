/*
 * Models the reply to a login request: a BaseResponse whose data payload keeps account, token and
 * certification values in private fields behind plain getters and setters. Nothing here validates
 * or converts a value. CertNoticeManager reads real_name_cert and cert_update from the instance
 * held by the global context to pick which notice address to show.
 */
package com.valrovan.official.dto;

public class LoginResponse extends BaseResponse
{
    public Data data;

    /**
     * Inner, non-static class: an instance exists only alongside an enclosing LoginResponse.
     */
    public class Data
    {
        private String uid;
        private String account;
        private String token;
        private String is_bind;
        private String is_guest;
        private String passwd;

        // 认证地址
        private String cert_url;
        // 是否强制认证
        private String is_force_cert;
        // 强制认证状态
        private String force_cert_status;
        // 强制认证提示
        private String cert_msg;
        // 弹窗类型
        private String cert_type;
        // 当前时间
        private long current_time;
        /**
         * expire_time and current_time are the only long fields, both 0 until set; the unit is
         * whatever the reply carries.
         */
        private long expire_time;
        /**
         * real_name_cert is the address CertNoticeManager.showCertNotice opens when no
         * notice-version change is recorded.
         */
        private String real_name_cert;
        // 账号类型
        private String account_type;

        private String is_reg;

        /**
         * cert_update replaces real_name_cert as the dialog address once CertNoticeManager has
         * recorded a changed notice version.
         */
        private String cert_update;
        // 防沉迷提示弹窗版本号
        private String cert_popup_version;

        /**
         * Accessor names keep the field's underscores, e.g. getIs_bind for is_bind, and perform no
         * checks, so null comes back for any String field never set.
         */
        public String getUid()
        {
            return uid;
        }

        /**
         * Read by CertNoticeManager.showCertNotice before it checks the update flag, so this value
         * is fetched even when cert_update ends up shown.
         */
        public String getReal_name_cert()
        {
            return real_name_cert;
        }

        public void setReal_name_cert(String real_name_cert)
        {
            this.real_name_cert = real_name_cert;
        }

        /**
         * Used by CertNoticeManager only when its stored update flag is true.
         */
        public String getCert_update()
        {
            return cert_update;
        }

        public void setCert_update(String cert_update)
        {
            this.cert_update = cert_update;
        }

        public String getCert_popup_version()
        {
            return cert_popup_version;
        }

        public void setCert_popup_version(String cert_popup_version)
        {
            this.cert_popup_version = cert_popup_version;
        }

        public void setUid(String uid)
        {
            this.uid = uid;
        }

        public String getAccount()
        {
            return account;
        }

        public void setAccount(String account)
        {
            this.account = account;
        }

        public String getToken()
        {
            return token;
        }

        public void setToken(String token)
        {
            this.token = token;
        }

        public String getIs_bind()
        {
            return is_bind;
        }

        public void setIs_bind(String is_bind)
        {
            this.is_bind = is_bind;
        }

        public String getIs_guest()
        {
            return is_guest;
        }

        public void setIs_guest(String is_guest)
        {
            this.is_guest = is_guest;
        }

        /**
         * Returns the stored passwd unchanged; no masking happens here.
         */
        public String getPasswd()
        {
            return passwd;
        }

        public void setPasswd(String passwd)
        {
            this.passwd = passwd;
        }

        public String getCert_type()
        {
            return cert_type;
        }

        public void setCert_type(String cert_type)
        {
            this.cert_type = cert_type;
        }

        public String getCert_url()
        {
            return cert_url;
        }

        public void setCert_url(String cert_url)
        {
            this.cert_url = cert_url;
        }

        public String getIs_force_cert()
        {
            return is_force_cert;
        }

        public void setIs_force_cert(String is_force_cert)
        {
            this.is_force_cert = is_force_cert;
        }

        public String getForce_cert_status()
        {
            return force_cert_status;
        }

        public void setForce_cert_status(String force_cert_status)
        {
            this.force_cert_status = force_cert_status;
        }

        public String getCert_msg()
        {
            return cert_msg;
        }

        public void setCert_msg(String cert_msg)
        {
            this.cert_msg = cert_msg;
        }

        /**
         * Returns the primitive value, so an absent current_time cannot be told apart from 0.
         */
        public long getCurrent_time()
        {
            return current_time;
        }

        public void setCurrent_time(long current_time)
        {
            this.current_time = current_time;
        }

        public long getExpire_time()
        {
            return expire_time;
        }

        public void setExpire_time(long expire_time)
        {
            this.expire_time = expire_time;
        }

        public String getAccount_type()
        {
            return account_type;
        }

        public void setAccount_type(String account_type)
        {
            this.account_type = account_type;
        }

        public String getIs_reg()
        {
            return is_reg;
        }

        public void setIs_reg(String is_reg)
        {
            this.is_reg = is_reg;
        }
    }
}
