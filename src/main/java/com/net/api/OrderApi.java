package com.net.api;

import com.net.http.Codec;
import com.net.http.JsonHttp;
import com.net.http.Sha1Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单api实现类,提供订购流量的方法
 */
public final class OrderApi
{
    /**
     * 订购流量
     * 
     * @param Token [必填] api访问token信息
     * @param mobile [必填] 订购用户手机号
     * @param packageId [必填] 流量包ID
     * @param extno 商户提供的订单号
     * @param fixtime fixtime参数,不可为null
     * 
     * @return String 服务器响应内容;参数不全或出错时为空串,请求失败时为null
     */
    public static String placeOrder(AccessToken Token, String mobile, String packageId, String extno, String fixtime)
    {
        String result = "";
        if (Token != null && Token.getToken() != null && packageId != null && mobile != null)
        {
            try
            {
                String str = "";
                if ((Token.getToken() != null) && (Token.getToken().length() > 0))
                {
                    str += (new String(Codec.decode(""))) + Token.getAppKey();
                }
                if ((Token.getAppSecret() != null) && (Token.getAppSecret().length() > 0))
                {
                    str += (new String(Codec.decode(""))) + Token.getAppSecret();
                }
                str += (new String(Codec.decode(""))) + "android";
                if ((extno != null) && (extno.length() > 0))
                {
                    str += (new String(Codec.decode(""))) + extno;
                }
                if (fixtime.length() > 0)
                {
                    str += (new String(Codec.decode(""))) + fixtime;
                }
                if ((mobile != null) && (mobile.length() > 0))
                {
                    str += (new String(Codec.decode(""))) + mobile;
                }
                if ((packageId != null) && (packageId.length() > 0))
                {
                    str += (new String(Codec.decode(""))) + packageId;
                }
                if ((Token.getToken() != null) && (Token.getToken().length() > 0))
                {
                    str += (new String(Codec.decode(""))) + Token.getToken();
                }

                String _sign = Sha1Util.sha1Hex(str);
                BasicNameValuePair pair1 = new BasicNameValuePair(new String(Codec.decode("")), Token.getAppKey());
                BasicNameValuePair pair2 = new BasicNameValuePair(new String(Codec.decode("")), Token.getAppSecret());
                BasicNameValuePair pair3 = new BasicNameValuePair(new String(Codec.decode("")), extno);
                BasicNameValuePair pair4 = new BasicNameValuePair(new String(Codec.decode("")), fixtime);
                BasicNameValuePair pair5 = new BasicNameValuePair(new String(Codec.decode("")), mobile);
                BasicNameValuePair pair6 = new BasicNameValuePair(new String(Codec.decode("")), packageId);
                BasicNameValuePair pair7 = new BasicNameValuePair(new String(Codec.decode("")), Token.getToken());
                BasicNameValuePair pair8 = new BasicNameValuePair(new String(Codec.decode("")), _sign);
                BasicNameValuePair pair9 = new BasicNameValuePair(new String(Codec.decode("")), "android");

                String encodeUrl = new String(Codec.decode(""));
                String url = encodeUrl + new String(Codec.decode(""));
                result = JsonHttp.postJson(url, (NameValuePair) pair1, (NameValuePair) pair2, (NameValuePair) pair3, (NameValuePair) pair5, (NameValuePair) pair4, (NameValuePair) pair6, (NameValuePair) pair7, (NameValuePair) pair9, (NameValuePair) pair8);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }
}
