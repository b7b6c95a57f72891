package com.valrovan.official.vo;

/**
 * 初始化结果：the initialize answer's data, read by the screens.
 */
public class InitialResult {

    public String access_token;
    /** 是否显示游客登录 */
    public boolean isGuest;
    /** 是否显示注册入口 */
    public boolean isReg;
    /** 是否显示账号登录 */
    public boolean isAccountLogin;
    /** 游客未绑定时是否弹出保存账号提示 */
    public boolean isShowGuestBind;
    /** 账号未绑定时是否弹出保存账号提示 */
    public boolean isShowAccountBind;
    /** 是否显示用户协议入口 */
    public boolean isValroVan;
    /** 是否隐藏乐牛标识 */
    public boolean isHideAllValroVan;
    /** 是否开启防沉迷 */
    public boolean isAntiAddiction;
    /** 用户协议链接 */
    public String protocalUrl;
    /** 客服联系方式 */
    public String qq;
    public String txt_qq;
    public String weixin;
    public String txt_weixin;
    public String phone;
    public String txt_phone;
}
