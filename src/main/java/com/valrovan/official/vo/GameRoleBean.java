package com.valrovan.official.vo;

/**
 * Role data the game sets (type, role id and name, level, server, ...); same fields as the fusion
 * layer's GameRoleBean.
 */
public class GameRoleBean extends com.valrovan.sdk.vo.GameRoleBean {
}
