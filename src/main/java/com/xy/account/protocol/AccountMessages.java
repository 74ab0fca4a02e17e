/*
 * Central table of short operation codes returned by getOpCode of the request and notify messages
 * in this package. Each constant has a distinct value: SERVER_LOGIN sits at 1, and the account
 * operations run from 501 up to 548 with 505 unassigned. Result messages such as
 * AccountLoginResult return 0 instead of taking a code from here.
 */
package com.xy.account.protocol;

/**
 * Holds only static constants; message classes read them directly, e.g. AccountLogout.getOpCode
 * returns ACCOUNT_LOGOUT, which is 506.
 */
public class AccountMessages
{
    /**
     * SERVER_LOGIN is the only code outside the 501 to 548 block.
     */
    public static final short SERVER_LOGIN = 1;
    
    /**
     * A new operation should take an unused value; reusing a number would make two message classes
     * report the same opcode from getOpCode.
     */
    public static final short ACCOUNT_LOGIN = 501;
    
    public static final short ACCOUNT_REGISTER = 502;
    
    public static final short FORCE_LOGOUT = 503;
    
    public static final short BUY = 504;
    
    public static final short ACCOUNT_LOGOUT = 506;
    
    public static final short BALANCE_CHANGE = 507;
    
    public static final short MODIFY_PASSWORD = 508;
    
    public static final short CHANGE_ACCOUNT_STATUS = 509;
    
    public static final short ADD_BALANCE = 510;
    
    public static final short PHONE_NOTIFY = 511;
    
    public static final short ACCOUNT_RENAME = 512;
    
    public static final short CREATE_ACCOUNT_ALIAS = 513;
    
    public static final short DELETE_ACCOUNT_ALIAS = 514;
    
    public static final short FORCE_RENAME_NOTIFY = 515;
    
    public static final short ACCOUNT_STATUS_NOTIFY = 516;
    
    public static final short REMOVE_BALANCE_CACHE_NOTIFY = 517;
    
    public static final short ALIAS_DELETED_NOTIFY = 518;
    
    public static final short QUERY_ACCOUNT_ALIAS = 519;
    
    public static final short QUERY_ACCOUNT_ALIAS_RESULT = 520;
    
    public static final short QUERY_ALIAS_NAME = 521;
    
    public static final short QUERY_ALIAS_NAME_RESULT = 522;
    
    // 检验账号或者创建账号
    public static final short ACCOUNT_CHECK_CREATE = 523;
    
    // 账号数据修改.
    public static final short ACCOUNT_ROLE_CHANGE = 524;
    
    // 平台账号登陆验证。
    public static final short PLATFORM_ACCOUNT_CHECK = 525;
    
    // 根据账号获得服务器列表。
    public static final short ACCOUNT_EXIST_ROLE_SERVERS = 526;
    
    // 专为苹果销售平台做登陆账号校验
    public static final short ACCOUNT_VERIFY = 527;
    
    //log 重新加载数据
    public static final short RELOAD_DATA = 528;
    
    /** 添加管理员 */
    public static final short ADD_MANAGER = 529;
    
    /** 删除管理员 */
    public static final short DEL_MANAGER = 530;
    
    /** 获取管理员列表 */
    public static final short GET_MANAGERLIST = 531;
    
    /** 添加管理员回应*/
    public static final short ADD_MANAGER_RESP = 532;
    
    /** 删除管理员回应*/
    public static final short DEL_MANAGER_RESP = 533;
    
    /** 获取管理员列表*/
    public static final short GET_MANAGERLIST_RESP = 534;
    
    /** gm 充值*/
    public static final short GMRECHARGE = 535;
    
    /** 清理数据库*/
    public static final short CLEARDB_REQU = 536;
    
    /** 清理数据库回应*/
    public static final short CLEARDB_RESP = 537;
    
    /** 获取版本默认条目信息请求 */
    public static final short GETTESTSERVERCHARGEINFO = 538;
    
    /** 登陆时返回服务器列表信息 */
    public static final short SERVERINFO = 539;
    
    /** 修改密码 */
    public static final short UPDATE_PASSWORD = 540;
    
    /** 拉取服务器状态 */
    public static final short PULL_SERVERSTATES = 541;
    
    /** 服务器充值条目信息 */
    public static final short SERVERCHARGEINFO = 542;
    
    /** 玩家使用手机号码 修改密码 */
    public static final short UPDATE_PASSWORD_MOBIL = 543;
    
    /** 平台充值请求 */
    public static final short GmPlatformRechargeReq = 544;
    
    /** 平台充值响应 */
    public static final short GmPlatformRechargeResp = 545;
    
    /** 灰度模式 s1提交第一次服务器信息 */
    public static final short ServerInfoReq = 546;
    
    /**
     * Unlike its neighbours this constant has no comment; its value 547 lies between ServerInfoReq
     * (546) and UNBIND_PHONE (548).
     */
    public static final short ServeripPort = 547;
    
    /** 平台端向账号服解绑玩家的手机号 **/
    public static final short UNBIND_PHONE = 548;
}
