package com.valrovan.official.dto;

import com.valrovan.official.vo.UserBean;

/**
 * 登录返回：data is the user.
 */
public class LoginResponse extends BaseResponse {
    public UserBean data;
}
