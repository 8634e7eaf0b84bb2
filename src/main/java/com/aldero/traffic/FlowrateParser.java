/*
 * Parses the text of a carrier data-usage message into megabyte amounts and writes them into the
 * app's traffic settings and package store. calibrate is the entry point: it clears the shared
 * static state, picks the size pattern, splits the text into a summary part at a breakdown marker
 * or list header, and calls parseAmount with numbered pattern types for total, remain, used,
 * exceeded, wlan and the idle, national and other package amounts. Package amounts go through
 * savePackage, applyIdleFlow and applyOtherFlow into FlowratePackageDao and shared preferences.
 * The main remain and used are then reduced by those package amounts and stored through
 * FlowSettings and TrafficPrefs, and a result page is opened. All state is static and mutable, so
 * calibrate must run before any helper that uses logPrefs, logEditor, flowSettings or packageDao,
 * and it reassigns sizeRegex, which every later pattern build reads.
 */
package com.aldero.traffic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aldero.cache.db.FlowratePackageDao;
import com.aldero.constants.AppConstants;
import com.aldero.constants.MonitorApplication;
import com.aldero.flowhelper.PageAdjustFlowrateResult;
import com.aldero.flowhelper.PageMonitor;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.service.MonitorService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members, so every field is shared across calls, and calibrate rewrites most of
 * them on each call.
 */
public final class FlowrateParser
{

    /**
     * Handle on the "log" preferences, opened once by calibrate. logEditor is recreated on each
     * calibrate call and is the editor that applyIdleFlow, saveIdleFlow and saveOtherFlow write
     * through, so those methods need calibrate to have run first.
     */
    private static SharedPreferences logPrefs = null;
    private static SharedPreferences.Editor logEditor = null;
    /**
     * Reopened from "traffic_setting" on every saveIdleFlow and saveOtherFlow call rather than
     * kept between calls.
     */
    private static SharedPreferences trafficPrefs = null;
    private static SharedPreferences.Editor trafficEditor = null;
    /**
     * Amounts parsed from the message, all in megabytes as parseAmount returns them. calibrate
     * zeroes them at the start of each call and again before the package loop.
     */
    private static float remainFlow = 0.0F;
    private static float totalFlow = 0.0F;
    private static float usedFlow = 0.0F;
    private static float exceededFlow = 0.0F;
    private static float idleRemain = 0.0F;
    private static float idleTotal = 0.0F;
    private static float idleUsed = 0.0F;
    private static float wlanRemain = 0.0F;
    private static float otherRemain = 0.0F;
    private static float otherTotal = 0.0F;
    private static float otherUsed = 0.0F;
    private static float nationalRemain = 0.0F;
    private static float nationalRemainAlt = 0.0F;
    private static float nationalTotal = 0.0F;
    private static float nationalUsed = 0.0F;
    /**
     * The national remain that is actually saved: the type 27 result, else type 28, else type 31.
     */
    private static float nationalRemainResolved = 0.0F;
    /**
     * Taken from the MonitorApplication on every calibrate call.
     */
    private static FlowSettings flowSettings = null;
    private static TrafficPrefs flowCalibrator = null;
    /**
     * Cached copies of the log preferences read in applyIdleFlow; each read overwrites them.
     */
    private static boolean idleStatisticsEnabled = false;
    private static int flowrateWay = 0;
    /**
     * Positions found by calibrate and parseSummary. A value of -1, or an index of 0 or 1, makes
     * them fall back to parsing the whole text.
     */
    private static int remainIndex = -1;
    private static int usedIndex = -1;
    private static int detailIndex = -1;
    private static int listHeaderIndex = -1;
    /**
     * Set by parseSummary when remain or used was read from the summary part alone. calibrate then
     * skips subtracting the other and national package amounts from that figure.
     */
    private static boolean remainInSummary = false;
    private static boolean usedInSummary = false;
    private static boolean calibrated = false;
    private static boolean otherFlowrateEnabled = false;
    /**
     * True when the message holds two sizes back to back. parseAmount then adds every size in a
     * match through sumSizes instead of converting a single number.
     */
    private static boolean multipleValues = false;
    /**
     * The last matching package-type entry with id 8. It is saved once, after the package loop.
     */
    private static String nationalPackageName = null;
    private static int nationalPackageId = -1;
    private static FlowratePackageDao packageDao = null;
    /**
     * List-header pattern: one fixed leading character, up to twelve characters from a class
     * holding G, P, R, S, the bar and the CJK range, then one of two closing characters. Its first
     * match ends the summary part when no breakdown marker comes before it.
     */
    private static String headerRegex = "[\\u5404][GPRS|\\u4e00-\\u9fa5]{0,12}[\\u5982\\u4E0B]";
    /**
     * One run of up to nine digits or dots, optionally followed by a comma and a second run;
     * extractNumber removes the comma. For "1,024.5MB" it matches "1,024.5", which becomes
     * "1024.5".
     */
    private static String numberRegex = "([\\d.]{1,9},[\\d.]{1,9}|[\\d.]{1,9})";
    /**
     * Starting size pattern. calibrate replaces it with singleSizeRegex or doubleSizeRegex, and
     * every parseAmount call appends the current value. The unit part is a character class of K,
     * B, M, G and the bar, taken once or twice, so "512K" and "1G" also match.
     */
    private static String sizeRegex = "[0-9\\.]{1,9}[KB|MB|GB]{1,2}";
    /**
     * One terminator character. The class holds the ASCII comma, semicolon, full stop and opening
     * parenthesis plus the escaped forms, and the bars in it are literal.
     */
    private static String endRegex = "[\uff0c|,|;|\uff1b|\u3002|.|(|\uff08|]{1}";
    /**
     * A single size whose number may contain one comma, such as "1,024MB" or "300MB".
     */
    private static String singleSizeRegex = "([\\d.]{1,9},[\\d.]{1,9}[KB|MB|GB]{1,2}|[\\d.]{1,9}[KB|MB|GB]{1,2})";
    /**
     * Either two sizes back to back, such as "1GB512MB", or one size. calibrate uses it as
     * sizeRegex when it finds such a pair, so a matched segment can hold both sizes and sumSizes
     * adds them.
     */
    private static String doubleSizeRegex = "(" + FlowrateParser.singleSizeRegex + FlowrateParser.singleSizeRegex + "|" + FlowrateParser.singleSizeRegex + ")";
    /**
     * Alternation of fixed keyword sequences for the idle package. It is built into parseAmount
     * types 4 to 7, 9 and 37 and into the idle sub-matcher.
     */
    private static String idleRegex = "(?:[\\u968F][\\u610F][\\u73A9]|[\\u95f2][\\u65f6]|[\\u591C][\\u95F4]|[\\u591C][\\u804A]|[\\u591C][\\u732B])";
    /**
     * Union of the stackRegex and seasonRegex keywords. The sub-matcher for types 18, 21, 23 and
     * 26 uses it to find the package keyword and the size after it.
     */
    private static String extraRegex = "(?:[\\u53E0][\\u52A0]|[\\u52A0][\\u6CB9]|[\\u5B63][\\u5305]|[\\u534A][\\u5E74][\\u5305])";
    /**
     * Used by types 17 to 21; seasonRegex on the next line serves types 22 to 26 and 38.
     */
    private static String stackRegex = "(?:[\\u53E0][\\u52A0]|[\\u52A0][\\u6CB9])";
    private static String seasonRegex = "(?:[\\u5B63][\\u5305]|[\\u534A][\\u5E74][\\u5305])";
    /**
     * Any character except two listed ones, then a fixed two-character marker. A negative
     * lookahead rejects the match when it is followed by a fixed two-character sequence, with or
     * without a network label such as 4G or 2G/3G in between. Types 27 to 31 and 39 use it;
     * provinceRegex has the same shape with a different marker and serves types 32 to 36 and 40.
     */
    private static String nationalRegex = "(?:(?![\\u95F2\\u65F6]).[\\u56FD][\\u5185](?!(|1G|2G|3G|4G|2G/3G)\\u95F2\\u65F6))";
    private static String provinceRegex = "(?:(?![\\u95F2\\u65F6]).[\\u7701][\\u5185](?!(|1G|2G|3G|4G|2G/3G)\\u95F2\\u65F6))";

    /**
     * Builds the pattern for a numbered type, finds every match in text and adds the converted
     * amounts, returning the sum in MB, or 0 when nothing matches. Types 4, 17, 22 and 27 restart
     * as type 1, and types 6, 19, 24 and 29 as type 2, on their first match. The keyword-specific
     * pattern therefore only locates the segment, and the general remain or used pattern reads the
     * number from it.
     */
    private static float parseAmount(int type, String text)
    {
        // The outer loop exists only for that restart. The break further down leaves the inner
        // loop with text and type replaced, and the pattern is rebuilt from the new type.
        while (true)
        {
            String regex = null;
            switch (type)
            {
            case 0:
                regex = "[^\\u53EF\\u7528\\u4EA7\\u751F].\\u603b[\\u5957\\u9910]{0,2}\\u6d41\\u91cf.[\\u4e00-\\u9fa5]{0,2}"
                        + sizeRegex + endRegex;
                break;

            case 1:
                regex = "([\\u8FD8\\u5269\\u4f59]{2,3}|\\u4f59).[\\w|\\u4e00-\\u9fa5]{0,10}.[\\d.]{0,9}[KB|MB|GB]{1,2}"
                        + endRegex;
                break;

            case 2:
                regex = "[\\u5df2|\\u7D2F\\u8BA1].?[\\u7ECF\\u4f7f]{0,2}\\u7528.[GPRS|\\u4e00-\\u9fa5]{0,10}[\\u6d41\\u91cf]{0,1}"
                        + sizeRegex + endRegex;
                break;

            case 3:
                regex = "\\u8d85\\u51fa.[\\u4e00-\\u9fa5]{0,3}" + sizeRegex + endRegex;
                break;

            case 4:
                regex = "(" + idleRegex + ".*?[\\u5269][\\u4f59]|[\\u5269][\\u4f59][GPRS|\\u4e00-\\u9fa5]{0,10}" + idleRegex + ").*?"
                        + sizeRegex + endRegex;
                break;

            case 5:
                regex = "[\\u5269][\\u4f59].[\\u4e00-\\u9fa5]{0,2}." + sizeRegex + ".[\\u5176][\\u4E2D].*?" + idleRegex + ".*?" + sizeRegex + endRegex;
                break;

            case 6:
                regex = new StringBuilder(String.valueOf(idleRegex))
                        .append("[^\u3002\uff1b;\uff09)]*?[\\u5DF2][\\u4e00-\\u9fa5]{1,4}.*?").append(sizeRegex).append(endRegex)
                        .toString();
                break;

            case 7:
                regex = "[\\u6B63][\\u5728][\\u4F7F][\\u7528][\\u4e00-\\u9fa5]{0,1}[\\u4e00-\\u9fa5]{0,1}" + sizeRegex + idleRegex
                        + "([\\u6D41][\\u91CF]|[\\u5957][\\u9910])";
                break;

            case 8:
                regex = "\\u53EF[\\u4EE5\\u4F7F]{0,2}\\u7528.[\\w|\\u4e00-\\u9fa5]{0,10}." + sizeRegex + endRegex;
                break;

            case 9:
                regex = "\\u53EF[\\u4EE5\\u4F7F]{0,2}\\u7528.[\\w|\\u4e00-\\u9fa5]{0,10}." + sizeRegex
                        + ".[\\u5176][\\u4E2D].*?" + idleRegex + ".*?" + sizeRegex + endRegex;
                break;

            case 10:
                regex = "[wlan|WLAN]{4}.[\\w|\\u4e00-\\u9fa5]{0,10}.[\\u53EF\\u7528|\\u8FD8\\u6709|\\u8FD8\\u5269\\u4f59]{2,3}."
                        + sizeRegex + endRegex;
                break;

            case 17:
                regex = new StringBuilder(String.valueOf(stackRegex)).append(".*?[\\u5269][\\u4f59].*?").append(sizeRegex).append(endRegex)
                        .toString();
                break;

            case 18:
                regex = "[\\u5269][\\u4f59].[\\u4e00-\\u9fa5]{0,2}." + sizeRegex + ".[\\u5176][\\u4E2D].*?" + stackRegex + ".*?" + sizeRegex + endRegex;
                break;

            case 19:
                regex = new StringBuilder(String.valueOf(stackRegex)).append("[^\uff09)]*?[\\u5DF2][\\u4e00-\\u9fa5]{1,4}.*?")
                        .append(sizeRegex).append(endRegex).toString();
                break;

            case 20:
                regex = "[\\u6B63][\\u5728][\\u4F7F][\\u7528][\\u4e00-\\u9fa5]{0,1}[\\u4e00-\\u9fa5]{0,1}" + sizeRegex + stackRegex
                        + "([\\u6D41][\\u91CF]|[\\u5957][\\u9910])";
                break;

            case 21:
                regex = "\\u53EF[\\u4EE5\\u4F7F]{0,2}\\u7528.[\\w|\\u4e00-\\u9fa5]{0,10}." + sizeRegex
                        + ".[\\u5176][\\u4E2D].*?" + stackRegex + ".*?" + sizeRegex + endRegex;
                break;

            case 22:
                regex = new StringBuilder(String.valueOf(seasonRegex)).append(".*?[\\u5269][\\u4f59].*?").append(sizeRegex).append(endRegex)
                        .toString();
                break;

            case 23:
                regex = "[\\u5269][\\u4f59].[\\u4e00-\\u9fa5]{0,2}." + sizeRegex + ".[\\u5176][\\u4E2D].*?" + seasonRegex + ".*?" + sizeRegex + endRegex;
                break;

            case 24:
                regex = new StringBuilder(String.valueOf(seasonRegex)).append("[^\uff09)]*?[\\u5DF2][\\u4e00-\\u9fa5]{1,4}.*?")
                        .append(sizeRegex).append(endRegex).toString();
                break;

            case 25:
                regex = "[\\u6B63][\\u5728][\\u4F7F][\\u7528][\\u4e00-\\u9fa5]{0,1}[\\u4e00-\\u9fa5]{0,1}" + sizeRegex + seasonRegex
                        + "([\\u6D41][\\u91CF]|[\\u5957][\\u9910])";
                break;

            case 26:
                regex = "\\u53EF[\\u4EE5\\u4F7F]{0,2}\\u7528.[\\w|\\u4e00-\\u9fa5]{0,10}." + sizeRegex
                        + ".[\\u5176][\\u4E2D].*?" + seasonRegex + ".*?" + sizeRegex + endRegex;
                break;

            case 27:
                regex = new StringBuilder(String.valueOf(nationalRegex)).append(".*?([\\u5269][\\u4f59]|[\\u4f59]).*?").append(sizeRegex)
                        .append(endRegex).toString();
                break;

            case 28:
                regex = "[\\u5269][\\u4f59].[\\u4e00-\\u9fa5]{0,2}." + sizeRegex + ".[\\u5176][\\u4E2D].*?" + nationalRegex + ".*?" + sizeRegex + endRegex;
                break;

            case 29:
                regex = "(" + nationalRegex + "[^\uff09)]{0,6}.?[\\u5DF2][\\u4e00-\\u9fa5]{1,4}|[\\u5DF2][\\u4e00-\\u9fa5]{1,4}.?"
                        + nationalRegex + "[^\uff09)]).*?" + sizeRegex + endRegex;
                break;

            case 30:
                regex = "[\\u6B63][\\u5728][\\u4F7F][\\u7528][\\u4e00-\\u9fa5]{0,1}[\\u4e00-\\u9fa5]{0,1}" + sizeRegex + nationalRegex
                        + "([\\u6D41][\\u91CF]|[\\u5957][\\u9910])";
                break;

            case 31:
                regex = "\\u53EF[\\u4EE5\\u4F7F]{0,2}\\u7528.[\\w|\\u4e00-\\u9fa5]{0,10}." + sizeRegex
                        + ".[\\u5176][\\u4E2D].*?" + nationalRegex + ".*?" + sizeRegex + endRegex;
                break;

            case 32:
                regex = new StringBuilder(String.valueOf(provinceRegex)).append(".*?([\\u5269][\\u4f59]|[\\u4f59]).*?").append(sizeRegex)
                        .append(endRegex).toString();
                break;

            case 33:
                regex = "[\\u5269][\\u4f59].[\\u4e00-\\u9fa5]{0,2}." + sizeRegex + ".[\\u5176][\\u4E2D].*?" + provinceRegex + ".*?" + sizeRegex + endRegex;
                break;

            case 34:
                regex = new StringBuilder(String.valueOf(provinceRegex)).append("[^\uff09)]*?[\\u5DF2][\\u4e00-\\u9fa5]{1,4}.*?")
                        .append(sizeRegex).append(endRegex).toString();
                break;

            case 35:
                regex = "[\\u6B63][\\u5728][\\u4F7F][\\u7528][\\u4e00-\\u9fa5]{0,1}[\\u4e00-\\u9fa5]{0,1}" + sizeRegex + provinceRegex
                        + "([\\u6D41][\\u91CF]|[\\u5957][\\u9910])";
                break;

            case 36:
                regex = "\\u53EF[\\u4EE5\\u4F7F]{0,2}\\u7528.[\\w|\\u4e00-\\u9fa5]{0,10}." + sizeRegex
                        + ".[\\u5176][\\u4E2D].*?" + provinceRegex + ".*?" + sizeRegex + endRegex;
                break;

            case 37:
                regex = "[\\u5DF2][\\u4e00-\\u9fa5]{0,6}[\\u7528].[\\u4e00-\\u9fa5]{0,2}." + sizeRegex
                        + ".[\\u5176][\\u4E2D].*?" + idleRegex + ".*?" + sizeRegex + endRegex;
                break;

            case 38:
                regex = "[\\u5DF2][\\u4e00-\\u9fa5]{0,6}[\\u7528].[\\u4e00-\\u9fa5]{0,2}." + sizeRegex
                        + ".[\\u5176][\\u4E2D].*?" + seasonRegex + ".*?" + sizeRegex + endRegex;
                break;

            case 39:
                regex = "[\\u5DF2][\\u4e00-\\u9fa5]{0,6}[\\u7528].[\\u4e00-\\u9fa5]{0,2}." + sizeRegex
                        + ".[\\u5176][\\u4E2D].*?" + nationalRegex + ".*?" + sizeRegex + endRegex;
                break;

            case 40:
                regex = "[\\u5DF2][\\u4e00-\\u9fa5]{0,6}[\\u7528].[\\u4e00-\\u9fa5]{0,2}." + sizeRegex
                        + ".[\\u5176][\\u4E2D].*?" + provinceRegex + ".*?" + sizeRegex + endRegex;
                break;

            default:
                break;
            }
            // The patterns contain no anchors, so MULTILINE changes nothing. CASE_INSENSITIVE lets
            // lowercase letters in the message match the unit class and the wlan class.
            Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE).matcher(text);
            // Reset on each pattern build, so after a restart only the amounts that the type 1 or
            // type 2 pattern finds inside the segment are counted.
            float total = 0.0F;
            while (true)
            {
                if (!matcher.find())
                {
                    return total;
                }
                // text is overwritten with the match, and that is what a restart reads. matcher
                // keeps searching the original string it was created on.
                text = matcher.group();
                String amountText;
                // Types 5, 9 and 37 match a first size followed by a breakdown. Only the idle
                // keyword and the nearest size after it are kept, so the first size is skipped.
                if (type != 5 && type != 9 && type != 37)
                {
                    // Type 10 takes the amount after the first available or remaining keyword,
                    // skipping the wlan label and any word in between.
                    if (type == 10)
                    {
                        amountText = "";
                        Matcher wlanMatcher = Pattern.compile("[\\u53EF\\u7528|\\u8FD8\\u6709|\\u8FD8\\u5269\\u4f59]{2,3}.*?"
                                + sizeRegex).matcher(text);
                        if (wlanMatcher.find())
                        {
                            amountText = wlanMatcher.group();
                        }
                    } else
                    {
                        // Re-parse the matched segment as a plain remain, used or total amount
                        if (type == 4 || type == 22 || type == 17 || type == 27)
                        {
                            // Example: a type 4 match made of the idle keyword, a remain keyword
                            // and "300MB," becomes the new text, and the type 1 pattern then
                            // yields 300.
                            type = 1;
                            break;
                        }
                        if (type == 6 || type == 24 || type == 19 || type == 29)
                        {
                            type = 2;
                            break;
                        }
                        // Types 18, 21, 23 and 26 are breakdown forms. The stacked or seasonal
                        // keyword and the nearest size after it are kept.
                        if (type != 23 && type != 18 && type != 26 && type != 21)
                        {
                            if (type != 32 && type != 34)
                            {
                                if (type != 28 && type != 31)
                                {
                                    if (type != 33 && type != 36)
                                    {
                                        amountText = extractSize(text);
                                    } else
                                    {
                                        // Types 33 and 36 reach the last branch of
                                        // extractProvinceAmount: the province marker and the
                                        // nearest size after it.
                                        amountText = extractProvinceAmount(text, type);
                                    }
                                } else
                                {
                                    // Only types 28 and 31 reach here, so the ternary below picks
                                    // its last pattern: a remain keyword directly followed by a
                                    // size. The search runs after network labels are stripped, so
                                    // a label like 4G is not read as 4 GB.
                                    String stripped = stripNetworkLabels(text);
                                    Matcher nationalMatcher = Pattern.compile(type != 28 && type != 31
                                            ? type == 29 ? "([\\u5df2|\\u7D2F\\u8BA1].?[\\u7ECF\\u4f7f]{0,2}\\u7528)" + sizeRegex
                                            : new StringBuilder(String.valueOf(nationalRegex)).append(".*?").append(sizeRegex).toString()
                                            : "([\\u8FD8\\u5269\\u4f59]{2,3}|[\\u4f59])" + sizeRegex).matcher(stripped);
                                    if (nationalMatcher.find())
                                    {
                                        amountText = nationalMatcher.group();
                                    } else
                                    {
                                        amountText = "";
                                    }
                                }
                            } else
                            {
                                // Types 32 and 34 read the remain or used keyword that sits
                                // directly before a size.
                                amountText = extractProvinceAmount(text, type);
                            }
                        } else
                        {
                            amountText = "";
                            Matcher extraMatcher = Pattern.compile(new StringBuilder(String.valueOf(extraRegex)).append(".*?")
                                    .append(sizeRegex).toString()).matcher(text);
                            if (extraMatcher.find())
                            {
                                amountText = extraMatcher.group();
                            }
                        }
                    }
                } else
                {
                    amountText = "";
                    Matcher idleMatcher = Pattern.compile(new StringBuilder(String.valueOf(idleRegex)).append(".*?").append(sizeRegex)
                            .toString()).matcher(text);
                    if (idleMatcher.find())
                    {
                        amountText = idleMatcher.group();
                    }
                }
                // An empty amountText adds nothing. extractSize and the sub-matchers return ""
                // when the segment holds no size.
                if (!TextUtils.isEmpty(amountText))
                {
                    float value;
                    // With multipleValues every size in the segment is added, so "1GB512MB" gives
                    // 1536.
                    if (multipleValues)
                    {
                        value = sumSizes(amountText);
                    } else
                    {
                        // The unit is found by plain substring, checking K first, then M, then G.
                        // So "512KB" gives 0.5, "300MB" gives 300 and "1.5GB" gives 1536. Text
                        // with none of those letters gives 0 without parsing the number.
                        String numberText = extractNumber(amountText);
                        value = !amountText.contains("KB") && !amountText.contains("K")
                                ? !amountText.contains("MB") && !amountText.contains("M")
                                ? !amountText.contains("GB") && !amountText.contains("G") ? 0.0F : Float.parseFloat(numberText) * 1024.0F
                                : Float.parseFloat(numberText) : Float.parseFloat(numberText) / 1024.0F;
                    }
                    total += value;
                }
            }
        }
    }

    /**
     * Returns the first match of the current sizeRegex with commas removed, or "" when there is
     * none. The result keeps its unit. The method is public and uses whichever sizeRegex the last
     * calibrate call chose.
     */
    public static String extractSize(String text)
    {
        Matcher matcher = Pattern.compile(sizeRegex).matcher(text);
        if (matcher.find())
        {
            return matcher.group().replace(",", "");
        } else
        {
            return "";
        }
    }

    /**
     * Converts a megabyte total, remain and used into bytes, fills in whichever of total or remain
     * the message left out, and saves the package through packageDao under its name and id. Ids 9
     * and 8 also update the other and national settings in FlowSettings. Nothing happens when the
     * three amounts add up to zero or less.
     */
    private static void savePackage(float total, float remain, float used, String name, int id)
    {
        if (!(total + remain + used <= 0.0F))
        {
            // Megabytes to bytes at 1024 * 1024 per MB, so 300 MB becomes 314572800. The cast
            // truncates the float product.
            long totalBytes = (long)(1024F * total * 1024F);
            long remainBytes = (long)(1024F * remain * 1024F);
            long usedBytes = (long)(1024F * used * 1024F);
            boolean valid;
            // Remain is present and the total covers remain plus used, so the values are stored as
            // parsed.
            if (totalBytes >= remainBytes + usedBytes && remainBytes > 0L)
            {
                valid = true;
            } else
            if (remainBytes > 0L)
            {
                valid = true;
                // The total is missing or too small, so it is rebuilt. Remain 300 and used 200
                // give a 500 MB total; with used at zero, remain alone becomes the total.
                totalBytes = usedBytes > 0L ? (long)((remain + used) * 1024F * 1024F) : remainBytes;
            } else
            if (!(total > used) || !(used > 0.0F))
            {
                if (!(used > 0.0F))
                {
                    // Only a total was found, so nothing is saved. For id 9 the FlowSettings
                    // updates below still run.
                    valid = false;
                } else
                {
                    if (totalBytes == 0L)
                    {
                        // Used is present and total is at or below it. A missing total becomes
                        // used, so remain comes out 0.
                        totalBytes = usedBytes;
                    }
                    remainBytes = totalBytes - usedBytes;
                    valid = true;
                }
            } else
            {
                remainBytes = totalBytes - usedBytes;
                valid = true;
            }
            if (valid)
            {
                packageDao.savePackage(name, totalBytes, remainBytes, id);
            }
            // For id 9 the name, remain and size are written even when valid is false. The
            // other-package switch is turned on only for a valid result and only if it was off,
            // and the assignment also refreshes the otherFlowrateEnabled cache.
            if (id == 9)
            {
                if (!(otherFlowrateEnabled = flowSettings.isOtherFlowrateEnabled()) && valid)
                {
                    flowSettings.setOtherFlowrateEnabled(true);
                }
                flowSettings.setSeasonFlowrateName(name);
                flowSettings.setOtherFlowrateRemain(remainBytes);
                flowSettings.setOtherFlowrateSize(totalBytes);
            } else
            if (id == 8 && valid)
            {
                flowSettings.enableNationalFlowrate();
                flowSettings.setNationalFlowrateSize(totalBytes);
            }
            // Sent whether or not anything was saved, as long as some amount was positive.
            PageMonitor.notifyHandler(7);
        }
    }

    /**
     * Works out the idle package size and used bytes from megabyte amounts and the size stored
     * earlier under idle_flowrate_package, and saves them through saveIdleFlow. It switches idle
     * statistics on with way 1 the first time, and always ends by setting the idle package size
     * and sending a command to MonitorService. It needs logPrefs and logEditor from calibrate.
     */
    private static void applyIdleFlow(Context context, float total, float remain, float used)
    {
        if (!(total + remain + used <= 0.0F))
        {
            long packageSize = 0L;
            // If the read fails the stored size stays 0. SharedPreferences.getLong throws when the
            // key holds a value of another type.
            try
            {
                packageSize = logPrefs.getLong("idle_flowrate_package", 0L);
            }
            catch (Exception exception)
            {
            }
            long totalBytes = (long)(1024F * total * 1024F);
            long remainBytes = (long)(1024F * remain * 1024F);
            long usedBytes = (long)(1024F * used * 1024F);
            if (totalBytes >= remainBytes + usedBytes && remainBytes > 0L)
            {
                // Used is recomputed as total minus remain, so the used figure from the message is
                // ignored here. Total 1024 and remain 300 give 724 MB used.
                usedBytes = (long)((total - remain) * 1024F * 1024F);
                packageSize = totalBytes;
                saveIdleFlow(context, packageSize, usedBytes);
            } else
            if (remainBytes > 0L)
            {
                if (usedBytes > 0L)
                {
                    packageSize = (long)((remain + used) * 1024F * 1024F);
                } else
                {
                    // Remain only. The larger of the stored size and remain becomes the size, and
                    // used is the difference: a stored 1 GB with remain 300 MB gives 724 MB used.
                    if (remainBytes >= packageSize)
                    {
                        packageSize = remainBytes;
                    }
                    usedBytes = packageSize - remainBytes;
                }
                saveIdleFlow(context, packageSize, usedBytes);
            } else
            if (total > used && used > 0.0F)
            {
                packageSize = totalBytes;
                saveIdleFlow(context, packageSize, usedBytes);
            } else
            if (!(used > 0.0F))
            {
                // With neither remain nor used, only the size is updated and nothing is saved. It
                // still reaches setIdlePackageSize below.
                packageSize = totalBytes;
            } else
            {
                // Used only, with total at or below it. The larger of total and the stored size is
                // kept, and used takes its place when both are 0.
                if (totalBytes >= packageSize)
                {
                    packageSize = totalBytes;
                }
                if (packageSize == 0L)
                {
                    packageSize = usedBytes;
                }
                saveIdleFlow(context, packageSize, usedBytes);
            }
            // The first time through, the statistics flag is still false, so idle tracking is
            // enabled and way 1 is recorded. On later calls only a flowrate_way other than 1 is
            // rewritten. Both paths persist with commit, which writes synchronously.
            if (!(idleStatisticsEnabled = logPrefs.getBoolean("statistics_idleh_ours_flowrate", false)))
            {
                flowSettings.setIdleFlowrateEnabled(true);
                flowSettings.setIdleFavorableWay(1);
                logEditor.putBoolean("statistics_idleh_ours_flowrate", true);
                logEditor.putInt("flowrate_way", 1);
                logEditor.commit();
            } else
            if ((flowrateWay = logPrefs.getInt("flowrate_way", 0)) != 1)
            {
                flowSettings.setIdleFavorableWay(1);
                logEditor.putInt("flowrate_way", 1);
                logEditor.commit();
            }
            // The package size in bytes is passed to setIdlePackageSize after any of the branches
            // above.
            flowSettings.setIdlePackageSize(packageSize);
            MonitorService.sendCommand(-984);
        }
    }

    /**
     * Stores the idle package size under idle_flowrate_package in the log preferences, where
     * applyIdleFlow and calibrate read it back as the stored size next time. The used bytes go
     * under month_gprs_all_idle in traffic_setting.
     */
    private static void saveIdleFlow(Context context, long packageSize, long used)
    {
        trafficPrefs = context.getSharedPreferences("traffic_setting", Context.MODE_PRIVATE);
        trafficEditor = trafficPrefs.edit();
        logEditor.putLong("idle_flowrate_package", packageSize);
        logEditor.commit();
        trafficEditor.putLong("month_gprs_all_idle", used);
        trafficEditor.commit();
    }

    /**
     * Returns without calibrating or opening the result page when total, remain, used and exceeded
     * all come out zero or less. Package amounts may already have been saved by then.
     */
    public static void calibrate(Context context, String text)
    {
        // Main and idle amounts and the summary flags are cleared first because they are static
        // and would otherwise carry over from the previous message.
        FlowrateParser.remainFlow = 0.0F;
        FlowrateParser.totalFlow = 0.0F;
        FlowrateParser.usedFlow = 0.0F;
        FlowrateParser.exceededFlow = 0.0F;
        idleRemain = 0.0F;
        idleTotal = 0.0F;
        idleUsed = 0.0F;
        wlanRemain = 0.0F;
        remainInSummary = false;
        usedInSummary = false;
        // Two sizes directly next to each other anywhere in the text switch the whole parse into
        // multi-value mode.
        Matcher doubleMatcher = Pattern.compile((new StringBuilder(String.valueOf(singleSizeRegex))).append(singleSizeRegex).toString()).matcher(text);
        boolean doubleSizes;
        if (doubleMatcher.find())
        {
            doubleMatcher.group();
            doubleSizes = true;
        } else
        {
            doubleSizes = false;
        }
        multipleValues = doubleSizes;
        // sizeRegex is a shared field, so this choice also holds for extractSize and any later
        // parse until the next calibrate call.
        if (doubleSizes)
        {
            sizeRegex = doubleSizeRegex;
        } else
        {
            sizeRegex = singleSizeRegex;
        }
        // The cast requires the application object to be a MonitorApplication.
        flowSettings = ((MonitorApplication) context.getApplicationContext()).flowSettings;
        flowCalibrator = ((MonitorApplication) context.getApplicationContext()).trafficPrefs;
        if (logPrefs == null)
        {
            logPrefs = context.getApplicationContext().getSharedPreferences("log", Context.MODE_PRIVATE);
        }
        // A fresh editor is made on each call; the immediate commit writes no changes.
        logEditor = logPrefs.edit();
        logEditor.commit();
        // Position of a two-character marker that the breakdown patterns (types 5, 9, 18 and
        // similar) also match. Text before it is treated as the summary.
        detailIndex = text.indexOf("\u5176\u4e2d");
        Matcher headerMatcher = Pattern.compile(headerRegex).matcher(text);
        if (headerMatcher.find())
        {
            listHeaderIndex = text.indexOf(headerMatcher.group());
        } else
        {
            listHeaderIndex = -1;
        }
        // Indices of 0 or 1 are not used as split points. The header is tried next, and failing
        // that the whole text is used.
        if (detailIndex > 1)
        {
            parseSummary(text, detailIndex);
        } else
        if (listHeaderIndex > 1)
        {
            parseSummary(text, listHeaderIndex);
        } else
        {
            FlowrateParser.remainFlow = parseAmount(1, text);
            FlowrateParser.usedFlow = parseAmount(2, text);
        }
        // Total, exceeded and wlan are always read from the whole text, whether or not the summary
        // was split off.
        FlowrateParser.totalFlow = parseAmount(0, text);
        FlowrateParser.exceededFlow = parseAmount(3, text);
        wlanRemain = parseAmount(10, text);
        // Fallback for remain: the type 8 pattern, built around an available keyword.
        if (FlowrateParser.remainFlow == 0.0F)
        {
            FlowrateParser.remainFlow = parseAmount(8, text);
        }
        // Package amounts and the national slot are cleared again before the package-type loop, so
        // only packages named in this message contribute.
        idleRemain = 0.0F;
        idleTotal = 0.0F;
        idleUsed = 0.0F;
        otherTotal = 0.0F;
        otherRemain = 0.0F;
        otherUsed = 0.0F;
        nationalPackageId = -1;
        nationalPackageName = null;
        nationalTotal = nationalRemain = nationalRemainAlt = nationalUsed = nationalRemainResolved = 0.0F;
        // savePackage and the idle case below need this, and both run only after this assignment.
        packageDao = FlowratePackageDao.getInstance(context);
        ArrayList<HashMap<String, String>> packages = AppConstants.packageTypes;
        // Each package type from AppConstants whose name appears anywhere in the text is handled
        // by its id. A name listed twice is handled twice, and ids other than 0, 8 and 9 are
        // ignored.
        for (int index = 0; index < packages.size(); index++)
        {
            HashMap<String, String> map = packages.get(index);
            String name = map.get("name");
            if (text.contains(name))
            {
                // The id string must be an integer, or parseInt throws out of calibrate.
                int id = Integer.parseInt(map.get("id"));
                switch (id)
                {
                case 0:
                    {
                        idleRemain = parseAmount(4, text);
                        idleTotal = parseAmount(7, text);
                        idleUsed = parseAmount(6, text);
                        // Remain falls back through types 4, 5 and 9, and used through 6 and 37.
                        // Each later type is tried only when the earlier ones gave 0.
                        if (idleRemain == 0.0F && (idleRemain = parseAmount(5, text)) == 0.0F)
                        {
                            idleRemain = parseAmount(9, text);
                        }
                        if (idleUsed == 0.0F)
                        {
                            idleUsed = parseAmount(37, text);
                        }
                        float total = idleTotal;
                        float remain = idleRemain;
                        float used = idleUsed;
                        // The same size reconciliation as applyIdleFlow, but the result goes to
                        // packageDao under this package name, and only when valid. The global idle
                        // settings are handled later by applyIdleFlow.
                        if (!(total + remain + used <= 0.0F))
                        {
                            long packageSize = 0L;
                            try
                            {
                                packageSize = logPrefs.getLong("idle_flowrate_package", 0L);
                            }
                            catch (Exception exception)
                            {
                            }
                            long totalBytes = (long)(1024F * total * 1024F);
                            long remainBytes = (long)(1024F * remain * 1024F);
                            long usedBytes = (long)(1024F * used * 1024F);
                            boolean valid = false;
                            if (totalBytes >= remainBytes + usedBytes && remainBytes > 0L)
                            {
                                valid = true;
                                packageSize = totalBytes;
                            } else
                            if (remainBytes > 0L)
                            {
                                if (usedBytes > 0L)
                                {
                                    packageSize = (long)((remain + used) * 1024F * 1024F);
                                } else
                                if (remainBytes >= packageSize)
                                {
                                    packageSize = remainBytes;
                                }
                                valid = true;
                            } else
                            if (total > used && used > 0.0F)
                            {
                                packageSize = totalBytes;
                                remainBytes = packageSize - usedBytes;
                                valid = true;
                            } else
                            if (!(used > 0.0F))
                            {
                                // Only a total. The size is set in the local variable, but valid
                                // stays false, so nothing is saved.
                                packageSize = totalBytes;
                            } else
                            {
                                if (totalBytes >= packageSize)
                                {
                                    packageSize = totalBytes;
                                }
                                if (packageSize == 0L)
                                {
                                    packageSize = usedBytes;
                                }
                                remainBytes = packageSize - usedBytes;
                                valid = true;
                            }
                            if (valid)
                            {
                                packageDao.savePackage(name, packageSize, remainBytes, id);
                                PageMonitor.notifyHandler(7);
                            }
                        }
                        break;
                    }

                case 8:
                    // National amounts are only gathered here and are saved once after the loop.
                    // With several matching id 8 entries, the last one's name and id are used.
                    nationalPackageId = id;
                    nationalPackageName = name;
                    nationalTotal = parseAmount(30, text);
                    nationalRemain = parseAmount(27, text);
                    nationalUsed = parseAmount(29, text);
                    nationalRemainAlt = parseAmount(28, text);
                    // Remain resolves from type 27, then 28, then 31. nationalRemain and
                    // nationalRemainAlt keep their own values for the subtraction check further
                    // down.
                    if ((nationalRemainResolved = nationalRemain) == 0.0F && (nationalRemainResolved = nationalRemainAlt) == 0.0F)
                    {
                        nationalRemainResolved = parseAmount(31, text);
                    }
                    if (nationalUsed == 0.0F)
                    {
                        nationalUsed = parseAmount(39, text);
                    }
                    break;

                case 9:
                    // Other package: remain from type 22, then 23, then 26; used from 24, then 38;
                    // total from 25. It is saved right away through savePackage.
                    otherRemain = parseAmount(22, text);
                    otherTotal = parseAmount(25, text);
                    otherUsed = parseAmount(24, text);
                    if (otherRemain == 0.0F && (otherRemain = parseAmount(23, text)) == 0.0F)
                    {
                        otherRemain = parseAmount(26, text);
                    }
                    if (otherUsed == 0.0F)
                    {
                        otherUsed = parseAmount(38, text);
                    }
                    savePackage(otherTotal, otherRemain, otherUsed, name, id);
                    break;

                default:
                    break;
                }
            }
        }
        // -1 means no id 8 package name appeared in the text.
        if (nationalPackageId != -1 && !TextUtils.isEmpty(nationalPackageName))
        {
            savePackage(nationalTotal, nationalRemainResolved, nationalUsed, nationalPackageName, nationalPackageId);
        }
        // Amounts that belong to the wlan, idle and other packages are taken out of the main
        // remain and used, each only when the main figure is large enough. Remain 1000 with idle
        // remain 200 leaves 800.
        if (wlanRemain > 0.0F && FlowrateParser.remainFlow > wlanRemain)
        {
            FlowrateParser.remainFlow -= wlanRemain;
        }
        if (idleRemain > 0.0F && FlowrateParser.remainFlow >= idleRemain)
        {
            FlowrateParser.remainFlow -= idleRemain;
        }
        if (idleUsed > 0.0F && FlowrateParser.usedFlow >= idleUsed)
        {
            FlowrateParser.usedFlow -= idleUsed;
        }
        // Idle totals of exactly 2048, 3072 or 4096 MB are set to 0 before the idle amounts are
        // applied.
        if (idleTotal == 2048F || idleTotal == 3072F || idleTotal == 4096F)
        {
            idleTotal = 0.0F;
        }
        // The other and national subtractions are skipped when the main figure was read from the
        // summary part alone.
        if (otherRemain > 0.0F && !remainInSummary && FlowrateParser.remainFlow >= otherRemain)
        {
            FlowrateParser.remainFlow -= otherRemain;
        }
        if (otherUsed > 0.0F && !usedInSummary && FlowrateParser.usedFlow >= otherUsed)
        {
            FlowrateParser.usedFlow -= otherUsed;
        }
        if (otherTotal == 2048F || otherTotal == 3072F || otherTotal == 4096F)
        {
            otherTotal = 0.0F;
        }
        // The national remain is subtracted only when types 27 and 28 found the same value. There
        // is no check that the main remain is at least that large.
        if (nationalRemain > 0.0F && nationalRemain == nationalRemainAlt && !remainInSummary)
        {
            FlowrateParser.remainFlow -= nationalRemain;
        }
        if (nationalUsed > 0.0F && FlowrateParser.usedFlow > nationalUsed && !usedInSummary)
        {
            FlowrateParser.usedFlow -= nationalUsed;
        }
        // The same 2048, 3072 and 4096 MB rule, applied to the main total.
        if (FlowrateParser.totalFlow == 2048F || FlowrateParser.totalFlow == 3072F || FlowrateParser.totalFlow == 4096F)
        {
            FlowrateParser.totalFlow = 0.0F;
        }
        // In effect, applyIdleFlow runs when any idle amount is positive and applyOtherFlow runs
        // when any other amount is positive. When neither has one, only the total rule is
        // repeated.
        if (!(otherRemain > 0.0F) && !(otherUsed > 0.0F) && !(otherTotal > 0.0F) || !(idleRemain > 0.0F) && !(idleUsed > 0.0F) && !(idleTotal > 0.0F))
        {
            if (!(idleRemain > 0.0F) && !(idleUsed > 0.0F) && !(idleTotal > 0.0F))
            {
                if (!(otherRemain > 0.0F) && !(otherUsed > 0.0F) && !(otherTotal > 0.0F))
                {
                    if (FlowrateParser.totalFlow == 2048F || FlowrateParser.totalFlow == 3072F || FlowrateParser.totalFlow == 4096F)
                    {
                        FlowrateParser.totalFlow = 0.0F;
                    }
                } else
                {
                    applyOtherFlow(context, otherTotal, otherRemain, otherUsed);
                }
            } else
            {
                applyIdleFlow(context, idleTotal, idleRemain, idleUsed);
            }
        } else
        {
            applyIdleFlow(context, idleTotal, idleRemain, idleUsed);
            applyOtherFlow(context, otherTotal, otherRemain, otherUsed);
        }
        float total = FlowrateParser.totalFlow;
        float remain = FlowrateParser.remainFlow;
        float used = FlowrateParser.usedFlow;
        float exceeded = FlowrateParser.exceededFlow;
        // Nothing is calibrated and no page is shown when all four main amounts are zero or less.
        if (!(total + remain + used + exceeded <= 0.0F))
        {
            calibrated = false;
            // Current total in bytes from FlowSettings. It is the fallback total and the lower
            // bound for a parsed total or remain.
            long totalAmount = flowSettings.getTotalDataAmount();
            long totalBytes = (long)(1024F * total * 1024F);
            long remainBytes = (long)(1024F * remain * 1024F);
            long usedBytes = (long)(1024F * used * 1024F);
            long exceededBytes = (long)(1024F * exceeded * 1024F);
            // Remain is present and the total covers remain plus used. The total can only grow: a
            // stored 2 GB against a parsed 1 GB stays 2 GB, and remain is stored as the bytes
            // left.
            if (total >= remain + used && remain > 0.0F)
            {
                if (totalBytes >= totalAmount)
                {
                    totalAmount = totalBytes;
                }
                flowCalibrator.updateTraffic(remainBytes, totalAmount);
                flowSettings.updateTotalDataAmount(totalAmount);
                flowSettings.updateDataLeft(remainBytes);
                // A failure to show the toast is swallowed, so the calibration result is still
                // recorded.
                try
                {
                    ToastUtil.show(context, "\u6821\u51c6\u6210\u529f");
                }
                catch (Exception exception) { }
                calibrated = true;
            } else
            if (remain > 0.0F)
            {
                if (used > 0.0F)
                {
                    totalAmount = (long)((remain + used) * 1024F * 1024F);
                } else
                if (remainBytes >= totalAmount)
                {
                    totalAmount = remainBytes;
                }
                flowCalibrator.updateTraffic(remainBytes, totalAmount);
                flowSettings.updateTotalDataAmount(totalAmount);
                flowSettings.updateDataLeft(remainBytes);
                try
                {
                    ToastUtil.show(context, "\u6821\u51c6\u6210\u529f");
                }
                catch (Exception exception) { }
                calibrated = true;
            } else
            if (total > used && used > 0.0F)
            {
                long left = totalBytes - usedBytes;
                flowCalibrator.updateTraffic(left, totalBytes);
                flowSettings.updateTotalDataAmount(totalBytes);
                flowSettings.updateDataLeft(left);
                try
                {
                    ToastUtil.show(context, "\u6821\u51c6\u6210\u529f");
                }
                catch (Exception exception) { }
                calibrated = true;
            } else
            if (used > 0.0F)
            {
                long left = totalAmount - usedBytes;
                flowCalibrator.updateTraffic(left, totalAmount);
                flowSettings.updateTotalDataAmount(totalAmount);
                flowSettings.updateDataLeft(left);
                try
                {
                    ToastUtil.show(context, "\u6821\u51c6\u6210\u529f");
                }
                catch (Exception exception) { }
                calibrated = true;
            } else
            if (exceeded > 0.0F)
            {
                if (!(total <= 0.0F))
                {
                    totalAmount = totalBytes;
                }
                long left = -exceededBytes;
                flowCalibrator.updateTraffic(left, totalAmount);
                flowSettings.updateTotalDataAmount(totalAmount);
                flowSettings.updateDataLeft(left);
                try
                {
                    ToastUtil.show(context, "\u6821\u51c6\u6210\u529f");
                }
                catch (Exception exception) { }
                calibrated = true;
            } else
            {
                calibrated = false;
            }
            // Sent even when calibrated is false.
            MonitorService.sendCommand(8);
            if (calibrated)
            {
                // Broadcast only on success, so listeners refresh only after FlowSettings changed.
                context.sendBroadcast(new Intent("com.idiantech.flowhelper.action.flowrate.refurbish"));
            }
            // The result page (its share and exchange); a calibration earns no points here (no point type
            // or server answer gives any); the remainder as PageMonitor reckons it.
            context.startActivity(new Intent(context, PageAdjustFlowrateResult.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("ADJUST_FLOWRATE_RESULT_STATUS", calibrated).putExtra("ADJUST_FLOWRATE_RESULT_POINTS", 0)
                    .putExtra("ADJUST_FLOWRATE_RESULT_REMAIN", flowSettings.getTotalDataAmount()
                    - context.getSharedPreferences("traffic_setting", Context.MODE_PRIVATE).getLong("month_gprs_all", 0L)));
        }
    }

    // Parses remain and used amounts from the summary part that ends at the given index
    private static void parseSummary(String text, int end)
    {
        // Remain position: the single-character keyword if it lies before end, otherwise the first
        // two-character available keyword, which is not checked against end here.
        if ((remainIndex = text.indexOf("\u4f59")) < 0 || remainIndex > end)
        {
            remainIndex = text.indexOf("\u53ef\u7528");
        }
        // Used position: two literals are tried in turn, and the first one found before end is
        // kept; otherwise the position of a third literal is used.
        if (((usedIndex = text.indexOf("\u5df2\u7528")) < 0 || usedIndex > end) && ((usedIndex = text.indexOf("\u4ea7\u751f")) < 0 || usedIndex > end))
        {
            usedIndex = text.indexOf("\u7d2f\u8ba1\u4f7f\u7528");
        }
        // Only a keyword strictly inside the summary narrows the parse to the text from the
        // keyword up to end. Index 0 also falls back to the whole text.
        if (remainIndex > 0 && remainIndex < end)
        {
            remainInSummary = true;
            remainFlow = parseAmount(1, text.substring(remainIndex, end));
        } else
        {
            remainFlow = parseAmount(1, text);
        }
        if (usedIndex > 0 && usedIndex < end)
        {
            usedInSummary = true;
            usedFlow = parseAmount(2, text.substring(usedIndex, end));
        } else
        {
            usedFlow = parseAmount(2, text);
        }
    }

    /**
     * Returns the first number without its thousands separators, or "" when there is none.
     * Float.parseFloat on "" throws.
     */
    private static String extractNumber(String text)
    {
        Matcher matcher = Pattern.compile(numberRegex).matcher(text);
        if (matcher.find())
        {
            return matcher.group().replace(",", "");
        } else
        {
            return "";
        }
    }

    /**
     * Removes the network labels 2G/3G, 2G, 3G and 4G, but not the digits and G of a size such as
     * 12GB.
     */
    private static String stripNetworkLabels(String text)
    {
        // Example: "4G12GB" becomes "12GB". The lookbehind stops the 2 in 12 from starting a
        // label, and the lookahead rejects a G followed by B.
        return text.replaceAll("(?<![\\d.])2G/3G", "").replaceAll("(?<![\\d.])2G(?!B)", "")
                .replaceAll("(?<![\\d.])3G(?!B)", "").replaceAll("(?<![\\d.])4G(?!B)", "");
    }

    /**
     * Picks the amount text for the province types after stripping network labels. Type 32 takes a
     * remain keyword followed directly by a size, type 34 a used keyword followed directly by a
     * size, and any other type the province marker with the nearest size after it. It returns ""
     * when nothing matches.
     */
    private static String extractProvinceAmount(String text, int type)
    {
        String stripped = stripNetworkLabels(text);
        Matcher matcher = Pattern.compile(type == 32 ? "([\\u8FD8\\u5269\\u4f59]{2,3}|[\\u4f59])" + sizeRegex
                : type == 34 ? "([\\u5df2|\\u7D2F\\u8BA1].?[\\u7ECF\\u4f7f]{0,2}\\u7528)" + sizeRegex
                : new StringBuilder(String.valueOf(provinceRegex)).append(".*?").append(sizeRegex).toString()).matcher(stripped);
        if (matcher.find())
        {
            return matcher.group();
        } else
        {
            return "";
        }
    }

    /**
     * The same reconciliation as applyIdleFlow for the other package, with the stored size read
     * from FlowSettings and the results written by saveOtherFlow. When only a total is found,
     * nothing is saved. MonitorService still gets command 8 whenever some amount was positive.
     */
    private static void applyOtherFlow(Context context, float total, float remain, float used)
    {
        if (!(total + remain + used <= 0.0F))
        {
            long packageSize = 0L;
            try
            {
                packageSize = flowSettings.getOtherFlowrateSize();
            }
            catch (Exception exception)
            {
            }
            long totalBytes = (long)(1024F * total * 1024F);
            long remainBytes = (long)(1024F * remain * 1024F);
            long usedBytes = (long)(1024F * used * 1024F);
            if (totalBytes >= remainBytes + usedBytes && remainBytes > 0L)
            {
                // Used is total minus remain here too; the parsed used is not consulted.
                usedBytes = (long)((total - remain) * 1024F * 1024F);
                saveOtherFlow(context, totalBytes, usedBytes);
            } else
            if (remainBytes > 0L)
            {
                if (usedBytes > 0L)
                {
                    packageSize = (long)((remain + used) * 1024F * 1024F);
                } else
                {
                    // Example: a stored 2 GB with remain 1.5 GB gives a 2 GB size with 512 MB
                    // used.
                    if (remainBytes >= packageSize)
                    {
                        packageSize = remainBytes;
                    }
                    usedBytes = packageSize - remainBytes;
                }
                saveOtherFlow(context, packageSize, usedBytes);
            } else
            if (!(total > used) || !(used > 0.0F))
            {
                if (used > 0.0F)
                {
                    if (totalBytes == 0L)
                    {
                        totalBytes = usedBytes;
                    }
                    saveOtherFlow(context, totalBytes, usedBytes);
                }
            } else
            {
                saveOtherFlow(context, totalBytes, usedBytes);
            }
            MonitorService.sendCommand(8);
        }
    }

    /**
     * The size goes to other_flowrate_size in the log preferences, so logEditor must already
     * exist. The used bytes go to other_flowrate_month in traffic_setting.
     */
    private static void saveOtherFlow(Context context, long size, long used)
    {
        trafficPrefs = context.getSharedPreferences("traffic_setting", Context.MODE_PRIVATE);
        trafficEditor = trafficPrefs.edit();
        logEditor.putLong("other_flowrate_size", size);
        logEditor.commit();
        trafficEditor.putLong("other_flowrate_month", used);
        trafficEditor.commit();
    }

    // Sums every size found in the text, in MB
    private static float sumSizes(String text)
    {
        float total = 0.0F;
        Matcher matcher = Pattern.compile(singleSizeRegex).matcher(text);
        float value = 0.0F;
        while (matcher.find())
        {
            String sizeText = matcher.group();
            String numberText = extractNumber(sizeText);
            // Units are checked in the same K, M, G order as in parseAmount, and the sum is in MB:
            // "1GB512MB" yields 1024 + 512.
            if (!sizeText.contains("KB") && !sizeText.contains("K"))
            {
                if (!sizeText.contains("MB") && !sizeText.contains("M"))
                {
                    if (sizeText.contains("GB") || sizeText.contains("G"))
                    {
                        value = Float.parseFloat(numberText) * 1024F;
                    }
                } else
                {
                    value = Float.parseFloat(numberText);
                }
            } else
            {
                value = Float.parseFloat(numberText) / 1024F;
            }
            total += value;
        }
        return total;
    }
}
