/*
 * Sends the app's account, profile, notice and device requests to the backend and turns each JSON
 * reply into calls on an HttpResultListener. Each static method builds a URL from
 * URLConstant.BASE_HOST and a fixed path, fills a string-to-string parameter map, and hands both
 * to HttpSubscribe. HttpSubscribe answers through an anonymous OnSuccessAndFaultListener. Most
 * replies are read as an envelope with a boolean "success", a "msg" text and sometimes a "data"
 * payload, which Gson maps to UserInfo or to a list of NewsBean. Transport faults are passed on
 * unchanged, and a reply that cannot be parsed becomes one fixed error text. The class holds no
 * fields, so the calls share no state and need no set order.
 */
package com.prideto.wear.network.subscribe;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prideto.wear.bean.NewsBean;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.network.URLConstant;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.network.util.OnSuccessAndFaultListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Holds only static void request helpers, so results reach the caller solely through the listener
 * each one is given.
 */
public class UserSubscribe {

    /**
     * 用户注册
     *
     * @param phone        电话
     * @param verifyCode   验证码
     * @param password     密码
     * @param listener     回调
     */
    public static void userRegist(String phone, String verifyCode, String password, final HttpResultListener listener) {
        // With no listener there is nobody to report to, so the method returns before any request
        // is built or sent.
        if (listener == null) {
            return;
        }
        // The full endpoint is the shared host prefix followed by this fixed path.
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/userRegist";
        Map<String, String> params = new HashMap<>();
        // The values are stored exactly as passed, so a null phone, code or password becomes a
        // null map value rather than a missing key.
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        params.put("password", password);
        // The anonymous callback adapts HttpSubscribe's raw reply text to the HttpResultListener
        // contract: onSuccess with a message and a payload, or onFaild with a message.
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Throws if the reply text is not a JSON object; the catch below turns that
                    // into the parse-error message.
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean and getString throw when a key is absent, so a reply without
                    // "success" or "msg" also ends in the parse-error branch.
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    // org.json's getString hands back a JSON null as the text "null". The check is
                    // case-insensitive, so "NULL" is caught too, and the listener gets an empty
                    // message instead.
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    if (success) {
                        // getString returns an object value as its JSON text, which Gson then
                        // parses again into a UserInfo; fields absent from that text keep their
                        // default values.
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(data, UserInfo.class);
                        listener.onSuccess(msg, userInfo);
                    } else {
                        // On a false "success" the server's message, possibly emptied above, is
                        // the only failure detail passed on.
                        listener.onFaild(msg);
                    }
                } catch (Exception e) {
                    // Catches JSON and Gson errors alike, and also anything thrown inside
                    // listener.onSuccess, so the listener can receive onFaild right after its own
                    // onSuccess threw.
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // Network or HTTP errors reach the caller with HttpSubscribe's message unchanged.
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 用户登录
     *
     * @param account      用户账户
     * @param password     密码
     * @param listener     回调
     */
    public static void userLogin(String account, String password, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        // Login reads the reply exactly as registration does; only the path and the two parameters
        // differ.
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/userLogin";
        Map<String, String> params = new HashMap<>();
        // Both values are sent even when null or empty, unlike the update methods below, which
        // drop empty fields.
        params.put("account", account);
        params.put("password", password);
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A reply such as {"success":true,"msg":null,"data":{...}} yields an empty
                    // message and a parsed UserInfo.
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    if (success) {
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(data, UserInfo.class);
                        // The freshly parsed UserInfo is handed over together with the cleaned
                        // message.
                        listener.onSuccess(msg, userInfo);
                    } else {
                        listener.onFaild(msg);
                    }
                } catch (Exception e) {
                    // Any reply missing "data" on success lands here too, because getString throws
                    // for an absent key.
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 查询用户基本资料
     *
     * @param listener 回调
     */
    public static void getUserInfo(final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        // No parameters are added, and the empty map is still passed to getData. Nothing in this
        // method says which user is queried.
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/index";
        Map<String, String> params = new HashMap<>();
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    if (success) {
                        // Same UserInfo parsing as login, so a false "success" yields no profile,
                        // only the message.
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(data, UserInfo.class);
                        listener.onSuccess(msg, userInfo);
                    } else {
                        listener.onFaild(msg);
                    }
                } catch (Exception e) {
                    // A malformed profile payload is reported with the same fixed parse-error text
                    // as every other reply here.
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 修改用户基本信息
     *
     * @param headImgUrl 头像地址
     * @param nickName   昵称
     * @param gender     性别
     * @param birthday   生日
     * @param listener   回调
     */
    public static void changeUserBaseInfo(String headImgUrl, String nickName, String gender, String birthday, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/modifyUserBaseInfo";
        Map<String, String> params = new HashMap<>();
        // TextUtils.isEmpty treats null and "" alike, so only non-empty fields are sent. For
        // example, calling with only nickName "Amy" and the rest null sends a map holding just
        // nickName.
        if (!TextUtils.isEmpty(headImgUrl)) {
            params.put("headImgUrl", headImgUrl);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }

        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    // Here "success" does not choose the callback: both outcomes go to onSuccess
                    // with the boolean, and the listener must check it to tell a refusal from an
                    // update.
                    listener.onSuccess(msg, success);
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 修改用户体征数据
     *
     * @param params   入参集合
     * @param listener 回调
     */
    public static void changeUserHealthInfo(Map<String, String> params, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        // The caller's map is sent as given, with no filtering or added keys, so the caller
        // decides which fields are sent.
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/modifyUserBodyInfo";
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    // As with the base-info update, a false "success" still arrives through
                    // onSuccess, carrying false.
                    listener.onSuccess(msg, success);
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 修改用户头像
     *
     * @param fileUrl 文件路径
     * @param listener
     */
    public static void updateHead(String fileUrl, final HttpResultListener listener){
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsm/imgUpload/uploadHeadImg";
        // new File throws NullPointerException for a null path, before the listener hears
        // anything. The file's bytes are read by OkHttp when the body is written, not here.
        File file = new File(fileUrl);
        // The octet-stream type sends the raw bytes without naming any image format.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The form field "headImg" carries the file under its own name; for example, the path
        // "/sdcard/a.jpg" is sent as "a.jpg".
        MultipartBody.Part body = MultipartBody.Part.createFormData("headImg", file.getName(), requestFile);
        // No extra form fields are sent; the empty map only fills upLoadFile's parameter slot.
        Map<String,String> params = new HashMap<>();
        HttpSubscribe.upLoadFile(url,params,body,new OnSuccessAndFaultListener(){
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    if(success){
                        // On success "data" is passed on as plain text, not parsed into a bean.
                        listener.onSuccess(msg, jsonObject.getString("data"));
                    }else{
                        listener.onFaild(msg);
                    }
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }
            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    };




    /**
     * 修改密码
     *
     * @param pwd
     * @param listener
     */
    public static void changePassword(String pwd, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/changepwd";
        Map<String, String> params = new HashMap<>();
        // An empty or null pwd leaves the key out entirely instead of sending a blank value.
        if (!TextUtils.isEmpty(pwd)) {
            params.put("pwd", pwd);
        }
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    // Both outcomes go to onSuccess with the "success" flag, so the listener
                    // decides whether the change took effect.
                    listener.onSuccess(msg, success);
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 获取忘记密码验证码
     *
     * @param phone
     * @param listener
     */
    public static void getForgetPwdCode(String phone, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/forget/CheckPhone";
        Map<String, String> params = new HashMap<>();
        // The phone is sent only when non-empty; otherwise the request goes out with no parameters
        // at all.
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    // The flag, not the callback, tells whether the code was sent; onFaild is used
                    // only for transport and parse errors.
                    listener.onSuccess(msg, success);
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 忘记密码重置修改密码
     *
     * @param phone
     * @param verifyCode
     * @param pwd
     * @param listener
     */
    public static void forgetPassWord(String phone, String verifyCode, String pwd, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/forget/changePwd";
        Map<String, String> params = new HashMap<>();
        // Each of the three values is optional here, so any empty one is omitted rather than sent
        // blank.
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            params.put("verifyCode", verifyCode);
        }
        if (!TextUtils.isEmpty(pwd)) {
            params.put("pwd", pwd);
        }
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    // Unlike the code request before it, a successful reset yields a UserInfo
                    // parsed from "data".
                    if (success) {
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(data, UserInfo.class);
                        listener.onSuccess(msg, userInfo);
                    } else {
                        listener.onFaild(msg);
                    }
                } catch (Exception e) {
                    // A successful reply that lacks "data" also lands here, since getString throws
                    // for an absent key.
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 获取短信验证码
     *
     * @param phone    手机号码
     * @param listener 回调
     */
    public static void getSmsCode(String phone, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/userCheckPhone";
        Map<String, String> params = new HashMap<>();
        // The phone is put as given, even when null or empty, unlike getForgetPwdCode, which drops
        // an empty phone.
        params.put("phone", phone);
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only "verifyRes" is read; "success" and "msg" are ignored, so a reply
                    // lacking verifyRes is what sends this to the parse-error branch.
                    int verifyRes = jsonObject.getInt("verifyRes");
                    // The integer result code goes to onSuccess with an empty message, and
                    // interpreting it is left to the listener.
                    listener.onSuccess("", verifyRes);
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }


    /**
     * 获取通知列表
     *
     * @param page
     * @param listener
     */
    public static void getNoticeList(int page, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/noticeList";
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" gives the decimal text of the page, e.g. 2 becomes "2"; no bounds
        // are checked.
        params.put("page", page + "");
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    if (success) {
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        // The TypeToken subclass keeps the List<NewsBean> element type that
                        // erasure would drop, so Gson builds NewsBean items rather than generic
                        // maps.
                        List<NewsBean> list = gson.fromJson(data, new TypeToken<List<NewsBean>>() {
                        }.getType());
                        // The list is delivered together with the cleaned message; an empty JSON
                        // array gives an empty list.
                        listener.onSuccess(msg, list);
                    } else {
                        listener.onFaild(msg);
                    }
                } catch (Exception e) {
                    // A "data" value that is not a JSON array, or that holds mismatched items,
                    // fails in Gson and is reported here.
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 删除通知
     *
     * @param id       通知id
     * @param listener
     */
    public static void deleteNotice(int id, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/removeNotice";
        Map<String, String> params = new HashMap<>();
        // The int id is sent as decimal text, e.g. 15 becomes "15".
        params.put("id", id + "");
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // "msg" is not read, so a reply without it is still accepted; the listener
                    // gets an empty message and the "success" flag.
                    boolean success = jsonObject.getBoolean("success");
                    listener.onSuccess("", success);
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 绑定设备
     *
     * @param deviceCode
     * @param listener
     */
    public static void bindDevice(String deviceCode, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/bindDevice";
        Map<String, String> params = new HashMap<>();
        // deviceCode is optional, but the request is sent even when it is left out.
        if (!TextUtils.isEmpty(deviceCode)) {
            params.put("deviceCode", deviceCode);
        }
        // A fixed enterpriseId is added on every call, whether or not deviceCode was present.
        params.put("enterpriseId", "prideto");
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    // Binding outcome is reported only through the boolean passed to onSuccess.
                    listener.onSuccess(msg, success);
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 获取新手机验证码
     *
     * @param phone    旧绑定手机号码
     * @param newPhone 新发手机验证码的号码
     * @param listener
     */
    public static void getChangePhoneSmsCode(String phone, String newPhone, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/changePhone/sendVerifyCode";
        Map<String, String> params = new HashMap<>();
        // The old phone is optional, while newPhone below is put as given, even when null.
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        params.put("newPhone", newPhone);
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // A successful send carries an empty message; "msg" is never read in this
                        // method.
                        listener.onSuccess("", success);
                    } else {
                        // verifyRes is read only after a false "success", so a failed reply
                        // without it falls into the parse-error branch.
                        int verifyRes = jsonObject.getInt("verifyRes");
                        // Maps result codes 2 through 7 to fixed texts, and any other value gets
                        // the generic send-failure text. For example, verifyRes 6 yields
                        // "与原手机号相同", while 0 or 8 yields "发送失败".
                        String tips = (verifyRes == 2 ? "已被注册" : verifyRes == 3 ? "手机号为空"
                                : verifyRes == 4 ? "手机号不符合规则" : verifyRes == 5 ? "操作频繁"
                                : verifyRes == 6 ? "与原手机号相同" : verifyRes == 7 ? "非本人操作" : "发送失败");
                        listener.onFaild(tips);
                    }
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 更换手机号码
     *
     * @param newPhone   新手机号码
     * @param verifyCode 验证码
     * @param listener
     */
    public static void changePhone(String newPhone, String verifyCode, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/changePhone/change";
        Map<String, String> params = new HashMap<>();
        // Empty values are omitted, so the request can go out without the new number or the code.
        if (!TextUtils.isEmpty(newPhone)) {
            params.put("newPhone", newPhone);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            params.put("verifyCode", verifyCode);
        }
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    if (success) {
                        listener.onSuccess(msg, success);
                    } else {
                        // On failure an empty text is passed, even though "msg" was read and
                        // cleaned above.
                        listener.onFaild("");
                    }
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param code
     * @param listener
     */
    public static void thirdLogin(String code, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/thirdLogin";
        Map<String, String> params = new HashMap<>();
        // The code is sent as given, with no empty check, unlike bindWeChat.
        params.put("code", code);
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    if (success) {
                        // The same UserInfo parsing as the password login, so a third-party login
                        // hands the listener a full profile.
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(data, UserInfo.class);
                        listener.onSuccess(msg, userInfo);
                    } else {
                        listener.onFaild(msg);
                    }
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 绑定微信
     *
     * @param code
     * @param listener
     */
    public static void bindWeChat(String code, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/bindWX";
        Map<String, String> params = new HashMap<>();
        // The code is sent only when non-empty.
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    if (success) {
                        listener.onSuccess(msg, success);
                    } else {
                        // This int "code" comes from the reply and is separate from the method's
                        // code parameter. It is read only after a false "success", so a reply
                        // without it goes to the parse-error branch.
                        int code = jsonObject.getInt("code");
                        // Code 2 and code 3 get specific texts; any other value, such as 0 or 4,
                        // gets the generic bind-failure text.
                        if (code == 2) {
                            listener.onFaild("该账号已绑定其它微信");
                        } else if (code == 3) {
                            listener.onFaild("该微信不存在");
                        } else {
                            listener.onFaild("绑定失败");
                        }
                    }
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 退出登录
     */
    public static void doLogout() {
        // Takes no listener, so callers cannot learn whether the logout reached the server.
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/logout";
        Map<String, String> params = new HashMap<>();
        // Both callbacks are empty, so the reply and any transport error are discarded.
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFault(String errorMsg) {

            }
        });
    }

    /**
     * 销毁账号
     *
     * @param listener
     */
    public static void destroyAccount(final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/destroyAccount";
        Map<String, String> params = new HashMap<>();
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only "success" is read, so a reply without "msg" is still accepted.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        listener.onSuccess("", success);
                    } else {
                        // A false "success" is reported with an empty message, with no server
                        // text.
                        listener.onFaild("");
                    }
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 绑定胸罩设备
     *
     * @param deviceCode
     * @param listener
     */
    public static void bindBraDevice(String deviceCode, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        // Uses a separate path from bindDevice and sends no enterpriseId.
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/braBase/bindDevice";
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(deviceCode)) {
            params.put("deviceCode", deviceCode);
        }
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    // As with bindDevice, the listener receives the "success" flag through
                    // onSuccess in both outcomes.
                    listener.onSuccess(msg, success);
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }

    /**
     * 更新佩戴时间
     *
     * @param duringTime 佩戴时长
     * @param listener
     */
    public static void updateBraTime(long duringTime, final HttpResultListener listener) {
        if (listener == null) {
            return;
        }
        String url = URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/braBase/updateWearTime";
        Map<String, String> params = new HashMap<>();
        // The long is sent as decimal text, e.g. 3600 becomes "3600"; its unit is not set by this
        // method.
        params.put("duringTime", duringTime + "");
        HttpSubscribe.getData(url, params, new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (msg.equalsIgnoreCase("null")) {
                        msg = "";
                    }
                    // The listener must read the boolean to know whether the server stored the
                    // time.
                    listener.onSuccess(msg, success);
                } catch (Exception e) {
                    listener.onFaild("数据解析错误");
                }
            }

            @Override
            public void onFault(String errorMsg) {
                listener.onFaild(errorMsg);
            }
        });
    }


}
