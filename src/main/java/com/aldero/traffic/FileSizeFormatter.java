package com.aldero.traffic;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * <p>
 * 文件大小格式化
 * </p>
 * 
 */
@SuppressLint("SimpleDateFormat")
public final class FileSizeFormatter
{
	/**
	 * This is shared static state that every call reassigns, so calls on different threads share
	 * the same formatter and unit.
	 */
	private static DecimalFormat decimalFormat = null;
	private static int dotIndex = 0;
	private static String sizeUnit = null;
	private static String unitLabel = "";

	public static String formatSize(long size)
	{
		// "#.00" gives two decimals for values of 1 and above, e.g. 1536 bytes gives "1.50", which
		// is trimmed below to "1.5KB".
		decimalFormat = new DecimalFormat("#.00");
		String fileSizeStr;
		if (size < 1024)
		{
			// 1K
			if (size <= 0)
			{
				// Zero and negative sizes both print as "0".
				fileSizeStr = "0";
			}
			else
			{
				decimalFormat = new DecimalFormat("#");
				fileSizeStr = decimalFormat.format((double) size);
			}
			sizeUnit = "B";
		}
		else if (size < 1048576)
		{
			// 1M
			fileSizeStr = decimalFormat.format(size / 1024.0);
			sizeUnit = "KB";
		}
		else if (size < 1073741824)
		{
			// 1G
			fileSizeStr = decimalFormat.format(size / 1048576.0);
			sizeUnit = "MB";
		}
		else
		{
			fileSizeStr = decimalFormat.format(size / 1073741824.0);
			sizeUnit = "GB";
		}

		// Trailing zeros are trimmed: "2.00" becomes "2" through the second branch and "1.50"
		// becomes "1.5" through the third. Only one zero is removed.
		if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith(".0"))
		{
			dotIndex = fileSizeStr.lastIndexOf(".0");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}
		else if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith(".00"))
		{
			dotIndex = fileSizeStr.lastIndexOf(".00");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}
		else if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith("0")
				&& fileSizeStr.contains("."))
		{
			dotIndex = fileSizeStr.lastIndexOf("0");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}

		return new StringBuilder(fileSizeStr).append(sizeUnit).toString();
	}

	public static String formatSizeWithPrecision(long size, int precision)
	{
		// Any other precision keeps the format left in the static field by the previous call.
		if (precision == 0)
		{
			decimalFormat = new DecimalFormat("#");
		}
		else if (precision == 1)
		{
			decimalFormat = new DecimalFormat("#.0");
		}
		else if (precision == 2)
		{
			decimalFormat = new DecimalFormat("#.00");
		}

		String fileSizeStr;
		if (size < 1024)
		{
			// 1K
			if (size <= 0)
			{
				fileSizeStr = "0";
			}
			else
			{
				// Byte counts below 1024 are always whole, whatever the precision.
				decimalFormat = new DecimalFormat("#");
				fileSizeStr = decimalFormat.format((double) size);
			}
			sizeUnit = "B";
		}
		else if (size < 1048576)
		{
			// 1M
			fileSizeStr = decimalFormat.format(size / 1024.0);
			// Units here are single letters, unlike the two-letter units of formatSize.
			sizeUnit = "K";
		}
		else if (size < 1073741824)
		{
			// 1G
			fileSizeStr = decimalFormat.format(size / 1048576.0);
			sizeUnit = "M";
		}
		else
		{
			fileSizeStr = decimalFormat.format(size / 1073741824.0);
			sizeUnit = "G";
		}

		if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith(".0"))
		{
			dotIndex = fileSizeStr.lastIndexOf(".0");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}
		else if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith(".00"))
		{
			dotIndex = fileSizeStr.lastIndexOf(".00");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}
		else if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith("0")
				&& fileSizeStr.contains("."))
		{
			dotIndex = fileSizeStr.lastIndexOf("0");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}

		return new StringBuilder(fileSizeStr).append(sizeUnit).toString();
	}

	public static String formatSizeAuto(long size)
	{
		decimalFormat = new DecimalFormat("#");
		String fileSizeStr;
		// This switches to K at 1000 bytes, not 1024, so 1000 to 1023 bytes show below one, e.g.
		// 1000 gives "0.98K".
		if (size < 1000)
		{
			if (size <= 0)
			{
				fileSizeStr = "0";
			}
			else
			{
				decimalFormat = new DecimalFormat("#");
				fileSizeStr = decimalFormat.format((double) size);
			}
			sizeUnit = "B";
		}
		else if (size < 1024000)
		{
			if (size < 1024)
			{
				// 1.00K
				decimalFormat = new DecimalFormat("0.00");// 1.00
			}
			// Between 1024 and 1023999 bytes, "#" rounds to whole kilobytes, e.g. 5120 gives "5K".
			fileSizeStr = decimalFormat.format(size / 1024.0);
			sizeUnit = "K";
		}
		else if (size < 1048576000)
		{
			// Megabytes show two decimals below 1M and one decimal below 100M (1572864 gives
			// "1.5M"), then whole numbers from 100M up.
			if (size < 1048576)
			{
				// 1.00M
				decimalFormat = new DecimalFormat("0.00");// 1.00
			}
			else if (size < 104857600)
			{
				// 100.2M
				decimalFormat = new DecimalFormat("#.0");// 100.2
			}
			fileSizeStr = decimalFormat.format(size / 1048576.0);
			sizeUnit = "M";
		}
		else
		{
			// Gigabytes follow the same three tiers as megabytes.
			if (size < 1073741824)
			{
				// 1.00G
				decimalFormat = new DecimalFormat("0.00");// 1.00
			}
			else if (size < 107374182400L)
			{
				// 100.2G
				decimalFormat = new DecimalFormat("#.0");// 100.2
			}
			fileSizeStr = decimalFormat.format(size / 1073741824.0);
			sizeUnit = "G";
		}

		if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith(".0"))
		{
			dotIndex = fileSizeStr.lastIndexOf(".0");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}
		else if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith(".00"))
		{
			dotIndex = fileSizeStr.lastIndexOf(".00");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}
		else if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith("0")
				&& fileSizeStr.contains("."))
		{
			dotIndex = fileSizeStr.lastIndexOf("0");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}

		return new StringBuilder(fileSizeStr).append(sizeUnit).toString();
	}

	/**
	 * Returns the number only. getUnit gives the matching unit for the same thresholds.
	 */
	public static String formatSizeValue(long size, int precision)
	{
		if (precision == 0)
		{
			decimalFormat = new DecimalFormat("#");
		}
		else if (precision == 1)
		{
			decimalFormat = new DecimalFormat("#0.0");
		}
		else if (precision == 2)
		{
			decimalFormat = new DecimalFormat("#0.00");
		}

		String fileSizeStr;
		if (size < 1024)
		{
			// 1K
			if (size <= 0)
			{
				fileSizeStr = "0";
			}
			else
			{
				decimalFormat = new DecimalFormat("#");
				fileSizeStr = decimalFormat.format((double) size);
			}
		}
		else if (size < 1048576)
		{
			// 1M
			fileSizeStr = decimalFormat.format(size / 1024.0);
		}
		else if (size < 1073741824)
		{
			// 1G
			fileSizeStr = decimalFormat.format(size / 1048576.0);
		}
		else
		{
			fileSizeStr = decimalFormat.format(size / 1073741824.0);
		}

		if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith(".0"))
		{
			dotIndex = fileSizeStr.lastIndexOf(".0");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}
		else if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith(".00"))
		{
			dotIndex = fileSizeStr.lastIndexOf(".00");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}
		else if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith("0")
				&& fileSizeStr.contains("."))
		{
			dotIndex = fileSizeStr.lastIndexOf("0");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}

		return fileSizeStr;
	}

	/**
	 * Moves to the next unit at 0.9 of it, so 943718 bytes prints "0.9" rather than 921.6
	 * kilobytes. getUnitShort uses the same thresholds.
	 */
	public static String formatSizeCompact(long size)
	{
		decimalFormat = new DecimalFormat("#0.00");// 4.72M, 100.00K
		String fileSizeStr;
		if (size < 1024)
		{
			// 1K
			if (size <= 0)
			{
				fileSizeStr = "0";
			}
			else
			{
				decimalFormat = new DecimalFormat("#");
				fileSizeStr = decimalFormat.format((double) size);
			}
		}
		else if (size < 943718)
		{
			// 0.9M
			fileSizeStr = decimalFormat.format(size / 1024.0);
		}
		else if (size < 966367642)
		{
			// 0.9G
			fileSizeStr = decimalFormat.format(size / 1048576.0);
		}
		else
		{
			// Only sizes strictly above 100G drop to one decimal.
			if (size > 107374182400L)
			{
				// 100G
				decimalFormat = new DecimalFormat("#0.0");// 100.0G
			}
			fileSizeStr = decimalFormat.format(size / 1073741824.0);
		}

		if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith(".0"))
		{
			dotIndex = fileSizeStr.lastIndexOf(".0");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}
		else if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith(".00"))
		{
			dotIndex = fileSizeStr.lastIndexOf(".00");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}
		else if (!TextUtils.isEmpty(fileSizeStr) && fileSizeStr.endsWith("0")
				&& fileSizeStr.contains("."))
		{
			dotIndex = fileSizeStr.lastIndexOf("0");
			fileSizeStr = fileSizeStr.substring(0, dotIndex);
		}

		return fileSizeStr;
	}

	/**
	 * Uses the same thresholds as formatSizeValue and formatSizeWithPrecision.
	 */
	public static String getUnit(long size)
	{
		if (size < 1024)
		{
			// 1K
			unitLabel = "B";
		}
		else if (size < 1048576)
		{
			// 1M
			unitLabel = "K";
		}
		else if (size < 1073741824)
		{
			// 1G
			unitLabel = "M";
		}
		else
		{
			unitLabel = "G";
		}

		return unitLabel;
	}

	public static String getUnitShort(long size)
	{
		if (size < 1024)
		{
			// 1K
			unitLabel = "B";
		}
		else if (size < 943718)
		{
			// 0.9M
			unitLabel = "K";
		}
		else if (size < 966367642)
		{
			// 0.9G
			unitLabel = "M";
		}
		else
		{
			unitLabel = "G";
		}

		return unitLabel;
	}

	/**
	 * Uses the same thresholds as formatSize, with two-letter units.
	 */
	public static String getUnitLong(long size)
	{
		if (size < 1024)
		{
			// 1K
			unitLabel = "B";
		}
		else if (size < 1048576)
		{
			// 1M
			unitLabel = "KB";
		}
		else if (size < 1073741824)
		{
			// 1G
			unitLabel = "MB";
		}
		else
		{
			unitLabel = "GB";
		}

		return unitLabel;
	}
}
