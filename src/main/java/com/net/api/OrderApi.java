package com.net.api;

import com.net.http.Codec;
import com.net.http.JsonHttp;
import com.net.http.Sha1Util;

import org.apache.http.message.BasicNameValuePair;

/**
 * 订单api实现类,提供订购流量的方法
 */
public final class OrderApi
{
    /**
     * 订购流量
     * 
     * @param accessToken [必填] api访问token信息
     * @param mobile [必填] 订购用户手机号
     * @param packageId [必填] 流量包ID
     * @param extno 商户提供的订单号
     * @param fixtime fixtime参数,不可为null
     * 
     * @return String 服务器响应内容;参数不全或出错时为空串,请求失败时为null
     */
    public static String placeOrder(AccessToken accessToken, String mobile, String packageId, String extno, String fixtime)
    {
        String result = "";
        if (accessToken != null && accessToken.getToken() != null && packageId != null && mobile != null)
        {
            try
            {
                String signText = "";
                if ((accessToken.getToken() != null) && (accessToken.getToken().length() > 0))
                {
                    signText += (new String(Codec.decode(""))) + accessToken.getAppKey();
                }
                if ((accessToken.getAppSecret() != null) && (accessToken.getAppSecret().length() > 0))
                {
                    signText += (new String(Codec.decode(""))) + accessToken.getAppSecret();
                }
                signText += (new String(Codec.decode(""))) + "android";
                if ((extno != null) && (extno.length() > 0))
                {
                    signText += (new String(Codec.decode(""))) + extno;
                }
                if (fixtime.length() > 0)
                {
                    signText += (new String(Codec.decode(""))) + fixtime;
                }
                if ((mobile != null) && (mobile.length() > 0))
                {
                    signText += (new String(Codec.decode(""))) + mobile;
                }
                if ((packageId != null) && (packageId.length() > 0))
                {
                    signText += (new String(Codec.decode(""))) + packageId;
                }
                if ((accessToken.getToken() != null) && (accessToken.getToken().length() > 0))
                {
                    signText += (new String(Codec.decode(""))) + accessToken.getToken();
                }

                String sign = Sha1Util.sha1Hex(signText);
                BasicNameValuePair appKeyPair = new BasicNameValuePair(new String(Codec.decode("")), accessToken.getAppKey());
                BasicNameValuePair appSecretPair = new BasicNameValuePair(new String(Codec.decode("")), accessToken.getAppSecret());
                BasicNameValuePair extnoPair = new BasicNameValuePair(new String(Codec.decode("")), extno);
                BasicNameValuePair fixtimePair = new BasicNameValuePair(new String(Codec.decode("")), fixtime);
                BasicNameValuePair mobilePair = new BasicNameValuePair(new String(Codec.decode("")), mobile);
                BasicNameValuePair packageIdPair = new BasicNameValuePair(new String(Codec.decode("")), packageId);
                BasicNameValuePair tokenPair = new BasicNameValuePair(new String(Codec.decode("")), accessToken.getToken());
                BasicNameValuePair signPair = new BasicNameValuePair(new String(Codec.decode("")), sign);
                BasicNameValuePair platformPair = new BasicNameValuePair(new String(Codec.decode("")), "android");

                String url = new String(Codec.decode("")) + new String(Codec.decode(""));
                result = JsonHttp.postJson(url, appKeyPair, appSecretPair, extnoPair, mobilePair, fixtimePair, packageIdPair, tokenPair, platformPair, signPair);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }
}
