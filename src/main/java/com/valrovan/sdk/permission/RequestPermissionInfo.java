/*
 * Carries one permission request: the code that ties the system's answer back to its listener in
 * PermissionManager, and the list of permissions with their descriptions and denied messages.
 */
package com.valrovan.sdk.permission;

import java.util.ArrayList;

/**
 * permission info.
 */

public class RequestPermissionInfo {
    /**
     * Has no default, so it must be set before PermissionManager reads it or appends asset entries
     * to it.
     */
    private ArrayList<Info> infos;
    /**
     * Used both as the key for the result listener and as the code passed to the system; it is 0
     * unless set.
     */
    private int requestCode;


    public ArrayList<Info> getPermissionsInfos() {
        return infos;
    }

    public void setPermissionsInfos(ArrayList<Info> infos) {
        this.infos = infos;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public static class Info {
        private String permission;
        private String permissionDocs;
        private String permissionDeniedMsg;

        public String getPermission() {
            return permission;
        }

        public void setPermission(String permission) {
            this.permission = permission;
        }

        public String getPermissionDocs() {
            return permissionDocs;
        }

        public void setPermissionDocs(String permissionDocs) {
            this.permissionDocs = permissionDocs;
        }

        public String getPermissionDeniedMsg() {
            return permissionDeniedMsg;
        }

        public void setPermissionDeniedMsg(String permissionDeniedMsg) {
            this.permissionDeniedMsg = permissionDeniedMsg;
        }
    }

}
