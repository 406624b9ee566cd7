package com.valrovan.sdk.util;

/**
 * 云机（云游戏）环境判断
 */
public class CloudUtils {

    private CloudUtils() {
    }

    /**
     * 云机镜像会写入 /data/devicesign/mock.info；读到 oaid 或 humeChannel 任一非空即视为云机。
     * 文件不存在或不可读时返回 false。
     */
    public static boolean isCloudPhone() {
        MockInfo mockInfo = MockInfoUtils.readMockInfo();
        return !StringUtils.isBlank(mockInfo.getOaid()) || !StringUtils.isBlank(mockInfo.getHumeChannel());
    }
}
