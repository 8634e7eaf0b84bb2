/*
 * Holds a data plan's total amount, remaining amount and the month day the plan starts on, as
 * plain in-memory values with no persistence of their own.
 */
package com.aldero.flowmonitor;

public final class DataAmount {

	private long total = 0;
	private long left = 0;
	private int startDay = 1;

	public final long getTotal() {
		return total;
	}

	
	public final void setStartDay(int startDay) {
		this.startDay = startDay;
	}


	public final void setTotal(long total) {
		this.total = total;
	}

	public final long getLeft() {
		return left;
	}

	public final void setLeft(long left) {
		this.left = left;
	}
	
	public final int getStartDay() {
		return startDay;
	}
	

}
