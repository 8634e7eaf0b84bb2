package com.net.api;

import android.content.Context;

import com.net.http.Codec;
import com.net.http.JsonHttp;
import com.net.http.Sha1Util;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * <pre>
 * 存储应用身份认证信息,及提供api访问验证令牌
 *
 * <p><b>使用示例:</b></br>
 * <pre>
 *   //初始化
 *   acctoken = AccessToken.fetchInstance(this, APP_KEY, APP_SECRET);
 * </pre>
 * </p>
 */
public final class AccessToken
{
    private String appKey;
    private String appSecret;
    private String token;
    private Context context;

    /** 单例模式保存token信息 */
    private static AccessToken instance;

    /**
     * 通过app key,secret key生成api访问token
     * 
     * @param context 上下文环境
     * @param appKey [必填] 分配的key
     * @param appSecret [必填] 分配的secret key
     * 
     * @return AccessToken token信息实例,获取失败时为null
     */
    public static AccessToken fetchInstance(Context context, String appKey, String appSecret)
    {
        if (AccessToken.instance == null)
        {
            try
            {
                // 由appkey,App Secret生成hash值
                String sign = Sha1Util.sha1Hex(new String(Codec.decode("")) + appKey + new String(Codec.decode("")) + appSecret);

                BasicNameValuePair appKeyPair = new BasicNameValuePair(new String(Codec.decode("")), appKey);
                BasicNameValuePair appSecretPair = new BasicNameValuePair(new String(Codec.decode("")), appSecret);
                BasicNameValuePair signPair = new BasicNameValuePair(new String(Codec.decode("")), sign);

                String url = new String(Codec.decode("")) + new String(Codec.decode(""));

                String result = JsonHttp.postJson(url, appKeyPair, appSecretPair, signPair);
                JSONObject json = new JSONObject(result);
                String code = json.getString("code");
                if (code.equals("000"))
                {
                    JSONObject data = new JSONObject(json.getString("data"));
                    String token = data.getString("token");
                    if (!token.equals(""))
                    {
                        AccessToken.instance = new AccessToken();
                        AccessToken.instance.context = context;
                        AccessToken.instance.appKey = appKey;
                        AccessToken.instance.appSecret = appSecret;
                        AccessToken.instance.token = token;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return AccessToken.instance;
    }

    /**
     * @return 本移动应用的app key
     */
    public final String getAppKey()
    {
        return this.appKey;
    }

    /**
     * @return 本移动应用的Application Secret
     */
    public final String getAppSecret()
    {
        return this.appSecret;
    }

    /**
     * @return api访问token
     */
    public final String getToken()
    {
        return this.token;
    }

}
