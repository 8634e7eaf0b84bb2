package com.aldero.cache.local.db;

import com.aldero.cache.db.MobileFlowrateDao;

/**
 * The provinces where data packages can be bought by SMS: those that have packages in sms.db.
 */
public final class DefaultProvinceWhitelist {
	private static DefaultProvinceWhitelist instance = null;

	/**
	 * The instance holds no state; every answer comes from the database.
	 */
	public static synchronized DefaultProvinceWhitelist getInstance() {
		if (instance == null) {
			instance = new DefaultProvinceWhitelist();
		}
		return instance;
	}

	/**
	 * Every call runs a query, and a failed query reads as false.
	 */
	public boolean contains(int provinceCode) {
		return MobileFlowrateDao.getInstance().hasFlowRates(provinceCode);
	}
}
