package com.talnonia.dealer.c.account;

import android.content.Context;

import com.talnonia.dealer.api.ApiConfig;
import com.talnonia.dealer.network.HttpCallback;
import com.talnonia.dealer.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户类接口
 */
public class AccountApi {

    /**
     * Holds no state; each method only builds the request parameters and hands them to HttpClient,
     * so every instance behaves the same.
     */
    public static AccountApi instance;

    public static AccountApi getInstance(){
        if(instance == null){
            synchronized (AccountApi.class){
                // Checked again under the lock so a thread that waited there does not overwrite
                // the instance another thread just created.
                if(instance == null){
                    instance = new AccountApi();
                }
            }
        }
        return instance;
    }

    /**
     * 登录接口
     * @param context
     * @param channelid
     * @param devicetype
     * @param deviceversion
     * @param loginname
     * @param password
     * @param callback
     */
    public void login(Context context, String channelid, String devicetype, String deviceversion, String loginname, String password, HttpCallback callback){
        // Posted as a JSON body, so the map is typed with Object values; the getSigned and get
        // calls in this class take String maps instead.
        Map<String, Object> params = new HashMap<>();
        params.put("channelid", channelid);
        params.put("devicetype", devicetype);
        params.put("deviceversion", deviceversion);
        params.put("loginname", loginname);
        params.put("password", password);
        HttpClient.postJson(context, ApiConfig.loginUrl, "LOGIN", params, callback);
    }

    /**
     * 忘记密码修改密码接口
     * @param context
     * @param mobile
     * @param password
     * @param validateSmsCode
     * @param callback
     */
    public void missPassword(Context context, String mobile, String password, String validateSmsCode, HttpCallback callback){
        // The account is identified by mobile number and SMS code only; no user id or old password
        // is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("validateSmsCode", validateSmsCode);
        HttpClient.postJson(context, ApiConfig.missPasswordUrl, "MISS_PWD", params, callback);
    }

    /**
     * 修改密码
     * @param context
     * @param newpassword
     * @param oldpassword
     * @param userid
     * @param callback
     */
    public void modifyPassword(Context context, String newpassword, String oldpassword, String userid, HttpCallback callback){
        // Old and new passwords travel in one body together with the user id.
        Map<String, Object> params = new HashMap<>();
        params.put("newpassword", newpassword);
        params.put("oldpassword", oldpassword);
        params.put("userid", userid);
        HttpClient.postJson(context, ApiConfig.modifyPasswordUrl, "MODIFY_PWD", params, callback);
    }

    /**
     * 获取短信验证码
     * @param context
     * @param mobile
     * @param callback
     */
    public void sendSmsValidate(Context context, String mobile, HttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        HttpClient.getSigned(context, ApiConfig.smsValidateUrl, "SMS_VALIDATE", params, false, callback);
    }

    /**
     * 修改普通用户信息
     * @param context
     * @param id
     * @param mobile
     * @param name
     * @param callback
     */
    public void modifyWorkerInfo(Context context, String id, String mobile, String name, HttpCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("mobile", mobile);
        params.put("name", name);
        HttpClient.postJson(context, ApiConfig.modifyWorkerInfoUrl, "MODIFY_WORKER_INFO", params, callback);
    }

    /**
     * 登录模块--快捷登录
     * @param context
     * @param channelid
     * @param devicetype
     * @param deviceversion
     * @param mobile
     * @param validateSmsCodes
     * @param callback
     */
    public void quickLogin(Context context, String channelid, String devicetype, String deviceversion, String mobile, String validateSmsCodes, HttpCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("channelid", channelid);
        params.put("devicetype", devicetype);
        params.put("deviceversion", deviceversion);
        params.put("mobile", mobile);
        // The validateSmsCodes parameter is sent under the singular key validateSmsCode; the key,
        // not the parameter name, is what the request carries.
        params.put("validateSmsCode", validateSmsCodes);
        HttpClient.postJson(context, ApiConfig.quickLoginUrl, "QUICK_LOGIN", params, callback);
    }

    /**
     * 获取图片验证码
     * @param context
     * @param callback
     */
    public void getPicValidate(Context context, HttpCallback callback){
        // Passes null instead of a map, so this request adds no parameters of its own.
        HttpClient.getSigned(context, ApiConfig.picValidateUrl, "PIC_CODE", null, false, callback);
    }

    /**
     * 获取登录模块短信验证码
     * @param context
     * @param mobile
     * @param validateImgCode
     * @param validateImgKey
     * @param fromSource
     * @param callback
     */
    public void getLoginSmsCode(Context context, String mobile, String validateImgCode, String validateImgKey, String fromSource, HttpCallback callback){
        // The image-code answer and its key are sent alongside the mobile number;
        // facilitatorAccreditLogin sends the same two fields.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("validateImgCode", validateImgCode);
        params.put("validateImgKey", validateImgKey);
        params.put("fromSource", fromSource);
        HttpClient.getSigned(context, ApiConfig.smsValidateLoginUrl, "LOGIN_SMS_CODE", params, false, callback);
    }

    /**
     * 查询最新版本
     * @param context
     * @param appproject
     * @param type
     * @param callback
     */
    public void searchVersion(Context context, String appproject, String type, HttpCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("appproject", appproject);
        params.put("type", type);
        HttpClient.postJson(context, ApiConfig.versionSearchUrl, "SEARCH_VERSION", params, callback);
    }

    /**
     * 注册平台--获取注册短信验证码
     * @param context
     * @param mobile
     * @param callback
     */
    public void getRegisterSmsCode(Context context, String mobile, HttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        HttpClient.getSigned(context, ApiConfig.registSmsValidateUrl, "GET_REGISTER_SMS_CODE", params, false, callback);
    }

    /**
     * 注册平台--注册
     * @param context
     * @param address
     * @param blicenceid
     * @param distributorname
     * @param email
     * @param loginname
     * @param mobile
     * @param tecphone
     * @param name
     * @param password
     * @param usesharecode
     * @param validatcode
     * @param emergencyname
     * @param emergencymobile
     * @param callback
     */
    public void registMerchant(Context context, String address, String blicenceid, String distributorname, String email,
         String loginname, String mobile, String tecphone, String name, String password,
                               String usesharecode, String validatcode, String emergencyname, String emergencymobile, HttpCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("address", address);
        params.put("blicenceid", blicenceid);
        params.put("distributorname", distributorname);
        params.put("email", email);
        params.put("loginname", loginname);
        params.put("mobile", mobile);
        params.put("tecphone", tecphone);
        params.put("name", name);
        params.put("password", password);
        params.put("usesharecode", usesharecode);
        // The key is spelled validatCode with a capital C, unlike the lower-case parameter name,
        // and the request uses this spelling.
        params.put("validatCode", validatcode);
        params.put("emergencyname", emergencyname);
        params.put("emergencymobile", emergencymobile);
        HttpClient.postJson(context, ApiConfig.registUrl, "MERCHANT_REGISTER", params, callback);
    }

    /**
     * 退出登录
     * @param context
     * @param userid
     * @param callback
     */
    public void logout(Context context, String userid, HttpCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userid);
        HttpClient.postJson(context, ApiConfig.logoutUrl, "LOGIN_OUT", params, callback);
    }

    /**
     * 服务商登录
     * @param context
     * @param channelid
     * @param devicetype
     * @param deviceversion
     * @param loginname
     * @param password
     * @param callback
     */
    public void facilitatorLogin(Context context, String channelid, String devicetype, String deviceversion,
                                        String loginname, String password, HttpCallback callback){
        // Same five fields as login; only the URL and the request tag differ.
        Map<String, Object> params = new HashMap<>();
        params.put("channelid", channelid);
        params.put("devicetype", devicetype);
        params.put("deviceversion", deviceversion);
        params.put("loginname", loginname);
        params.put("password", password);
        HttpClient.postJson(context, ApiConfig.loginFacUrl, "FACILITATOR_LOGIN", params, callback);
    }

    /**
     * 服务商快捷登录
     * @param context
     * @param channelid
     * @param devicetype
     * @param deviceversion
     * @param mobile
     * @param validateSmsCodes
     * @param callback
     */
    public void facilitatorQuickLogin(Context context, String channelid, String devicetype, String deviceversion, String mobile, String validateSmsCodes, HttpCallback callback){
        // Same fields as quickLogin, including the singular validateSmsCode key; only the URL and
        // the request tag differ.
        Map<String, Object> params = new HashMap<>();
        params.put("channelid", channelid);
        params.put("devicetype", devicetype);
        params.put("deviceversion", deviceversion);
        params.put("mobile", mobile);
        params.put("validateSmsCode", validateSmsCodes);
        HttpClient.postJson(context, ApiConfig.quickLoginFacUrl, "FACILITATOR_QUICK_LOGIN", params, callback);
    }

    /**
     * 服务商授权码登陆
     * @param context
     * @param channelid
     * @param devicetype
     * @param deviceversion
     * @param loginname
     * @param password
     * @param validateImgCode
     * @param validateImgKey
     * @param validateSmsCode
     * @param callback
     */
    public void facilitatorAccreditLogin(Context context, String channelid, String devicetype, String deviceversion, String loginname, String password
            , String validateImgCode, String validateImgKey, String validateSmsCode, HttpCallback callback){
        // Unlike the other login calls, this one sends the password, the image code with its key,
        // and the SMS code together in one body.
        Map<String, Object> params = new HashMap<>();
        params.put("channelid", channelid);
        params.put("devicetype", devicetype);
        params.put("deviceversion", deviceversion);
        params.put("loginname", loginname);
        params.put("password", password);
        params.put("validateImgCode", validateImgCode);
        params.put("validateImgKey", validateImgKey);
        params.put("validateSmsCode", validateSmsCode);
        HttpClient.postJson(context, ApiConfig.accreditFacUrl, "FACILITATOR_ACCREDIT_LOGIN", params, callback);
    }

    /**
     * 获取修改用的短信验证码
     * @param context
     * @param mobile
     * @param callback
     */
    public void getModifySmsCode(Context context, String mobile, HttpCallback callback){
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // Uses HttpClient.get, not getSigned as the other SMS-code requests in this class do.
        HttpClient.get(context, ApiConfig.changeMobileSmsValidateUrl, "GET_MODIFY_SMS_CODE", params, callback);
    }

    /**
     * 修改手机号
     * @param context
     * @param newmobile
     * @param oldmobile
     * @param password
     * @param userid
     * @param validat
     * @param callback
     */
    public void changeMobile(Context context, String newmobile, String oldmobile, String password, String userid, String validat, HttpCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("newmobile", newmobile);
        params.put("oldmobile", oldmobile);
        params.put("password", password);
        params.put("userid", userid);
        // The validat parameter goes out under the key validateSmsCode.
        params.put("validateSmsCode", validat);
        HttpClient.postJson(context, ApiConfig.changeMobileUrl, "CHANGE_MOBILE", params, callback);
    }

    /**
     * 荣誉认证
     * @param context
     * @param userid
     * @param callback
     */
    public void checkHonor(Context context, String userid, HttpCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userid);
        HttpClient.postJson(context, ApiConfig.checkInfoUrl, "CHECK_HONOR", params, callback);
    }
}
