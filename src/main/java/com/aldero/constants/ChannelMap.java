package com.aldero.constants;

import java.util.HashMap;
import java.util.Map;

/** Messages shown for the order server's result codes; a code without an entry gives null. */
public final class ChannelMap {
	/**
	 * This is a mutable public map filled once at class load. Its keys are codes as strings, not
	 * ints.
	 */
	public static final Map<String, String> messages = new HashMap<String, String>();

	static {
		messages.put("0", "订购成功");
		messages.put("1", "订购失败，请稍后再试");
		messages.put("2", "余额不足");
		messages.put("3", "积分不足");
		messages.put("4", "手机号码不正确");
	}

	private ChannelMap() {
	}
}
