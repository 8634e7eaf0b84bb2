/*
 * Pairs a record name with a traffic byte count stored as a long. Both are set through setters,
 * and only the byte count can be read back.
 */
package com.aldero.bean;

public final class TrafficRecord
{
  private String recordName;

  private long trafficBytes;

  public final long getTrafficBytes()
  {
    return trafficBytes;
  }

  public final void setTrafficBytes(long trafficBytes)
  {
    this.trafficBytes = trafficBytes;
  }

  public final void setRecordName(String recordName)
  {
    this.recordName = recordName;
  }
}
