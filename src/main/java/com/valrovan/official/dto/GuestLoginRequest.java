/*
 * Adds no fields: the body holds only the inherited access_token and time, if set, plus sign; with
 * neither set it is just the sign.
 */
package com.valrovan.official.dto;

public class GuestLoginRequest extends BaseRequest {

}
