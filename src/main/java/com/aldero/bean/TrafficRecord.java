package com.aldero.bean;

/**
 * A name plus a byte count. The name can be set but is never read.
 */
public final class TrafficRecord
{
  private String recordName;

  private long trafficBytes;

  public final long getTrafficBytes()
  {
    return trafficBytes;
  }

  public final void setTrafficBytes(long trafficBytes1)
  {
    this.trafficBytes = trafficBytes1;
  }

  public final void setRecordName(String recordName1)
  {
    this.recordName = recordName1;
  }
}
