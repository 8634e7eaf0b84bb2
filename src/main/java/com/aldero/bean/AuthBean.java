package com.aldero.bean;

/**
 * Serializable holder for an app key and its matching secret, both null until set.
 */
public final class AuthBean extends BaseBean
{
  /**
   * app key
   */
  private String appKey = null;

  /**
   * app密钥
   */
  private String appSecret = null;

  public final String getAppKey()
  {
    return appKey;
  }

  public final void setAppKey(final String appKey1)
  {
    this.appKey = appKey1;
  }

  public final String getAppSecret()
  {
    return appSecret;
  }

  public final void setAppSecret(final String appSecret1)
  {
    this.appSecret = appSecret1;
  }

  /**
   * Identity equality, so two beans holding the same key and secret are still different. The
   * constant hashCode agrees with this.
   */
  @Override
  public final boolean equals(final Object obj)
  {
    return this == obj;
  }

  @Override
  public final int hashCode()
  {
    return 0;
  }

  @Override
  public final String toString()
  {
    return "AuthBean[" + "appKey = " + appKey + ", appScret = " + appSecret
        + "]";
  }
}
