package com.aldero.cache.local.db;

import com.aldero.cache.db.ProvinceDao;

/**
 * The provinces where Unicom packages can be bought in the Wo store: those that sms.db gives a Wo
 * province id.
 */
public final class ProvinceWhitelist {
	private static ProvinceWhitelist instance = null;

	public static synchronized ProvinceWhitelist getInstance() {
		if (instance == null) {
			instance = new ProvinceWhitelist();
		}
		return instance;
	}

	public boolean contains(int provinceCode) {
		// A Wo id of 0 counts as not in the whitelist.
		return ProvinceDao.getInstance().getProvinceWoId(provinceCode) != 0;
	}
}
