/*
 * Client for two JSON-over-HTTP back ends: one that handles device registration, points, flow-rate
 * packages, orders and game lists, and another that serves the product catalogue and order
 * placement for an external product service. Most methods follow one pattern. They build a
 * JSONObject request, post it or issue a GET through a new HttpClientUtil, then copy the
 * response's code and message into a fresh HttpResult, and on code 1 parse the data block into
 * beans. Exceptions are printed and swallowed, so callers get a partly filled HttpResult and must
 * check its code rather than expect a throw. Some methods also add to caller-supplied lists, to
 * ListCache or to the passed bean.
 */
package com.aldero.traffic;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.aldero.bean.AuthBean;
import com.aldero.bean.FlowratePackage;
import com.aldero.bean.PointItem;
import com.aldero.bean.PointProduct;
import com.aldero.bean.ProductOrder;
import com.aldero.bean.CardGroup;
import com.aldero.cache.db.ListCache;
import com.aldero.constants.DeviceInfo;
import com.aldero.constants.MonitorApplication;
import com.aldero.http.HttpClientUtil;
import com.aldero.model.Game;
import com.aldero.model.HttpResult;
import com.net.api.AccessToken;
import com.net.api.OrderApi;

import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FlowApi {

	public static ArrayList items = new ArrayList<>();

	public static HttpResult registerUser() {
		HttpResult result = new HttpResult();
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("IMEI", DeviceInfo.getInstance().getImei());
			jsonReq.put("model", Build.MODEL);

			String url = "http://flow-api.example/ip-api/api/ipuser/register.action";
			HttpClientUtil hc = new HttpClientUtil();
			// The request body is the JSON text in the platform default charset. The reply is
			// expected to be a JSON object, and a non-JSON reply throws here and leaves the result
			// at its defaults.
			String allString = hc.postBytes(url, jsonReq.toString().getBytes());
			jsonReq = new JSONObject(allString);
			int nCode = jsonReq.optInt("code");
			String strMsg = jsonReq.optString("message");

			result.setCode(nCode);
			result.setMessage(strMsg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static HttpResult buyPoints(int points) {
		HttpResult result = new HttpResult();
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("IMEI", DeviceInfo.getInstance().getImei());
			jsonReq.put("points", points);

			String url = "http://flow-api.example/ip-api/api/order/buyPoints.action";
			HttpClientUtil hc = new HttpClientUtil();
			String allString = hc.postBytes(url, jsonReq.toString().getBytes());
			jsonReq = new JSONObject(allString);
			int nCode = jsonReq.optInt("code");
			String strMsg = jsonReq.optString("message");

			result.setCode(nCode);
			result.setMessage(strMsg);

			// The data block is only used when code is 1. If the server sends code 1 without data,
			// the next getters throw and the exception is swallowed, leaving code and message set
			// but no extra.
			jsonReq = jsonReq.optJSONObject("data");
			if (nCode == 1) {
				PointProduct product = new PointProduct();
				product.setDes(jsonReq.optString("orderDes"));
				product.setExpandInfo(jsonReq.optString("orderExpandInfo"));
				product.setPrice(jsonReq.optDouble("money"));
				result.setExtra(product);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static HttpResult reportPointChange(int nType, String id, String packageId, String phoneNo) {
		HttpResult result = new HttpResult();
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("IMEI", DeviceInfo.getInstance().getImei());
			jsonReq.put("type", nType);
			jsonReq.put("id", id);
			jsonReq.put("packageId", packageId);
			jsonReq.put("phoneNo", phoneNo);

			String url = "http://flow-api.example/ip-api/api/ipLog/pointChange.action";
			HttpClientUtil hc = new HttpClientUtil();
			String allString = hc.postBytes(url, jsonReq.toString().getBytes());
			jsonReq = new JSONObject(allString);
			int nCode = jsonReq.optInt("code");
			String strMsg = jsonReq.optString("message");

			result.setCode(nCode);
			result.setMessage(strMsg);
			jsonReq = jsonReq.optJSONObject("data");
			// The data object is attached whatever the code, so it may be null on failure; the
			// point balance goes into total only on success.
			result.setJson(jsonReq);
			if (nCode == 1) {
				int nPoint = jsonReq.optInt("point");
				result.setTotal(nPoint);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static HttpResult createPayOrder(AccessToken token, String productCode, String productName, String productPrice) {

		HttpResult result = null;
		try {
			result = new HttpResult();
			// An empty or null price skips the order call entirely and returns a result with no
			// message and no order number.
			if (!TextUtils.isEmpty(productPrice)) {
				String orderResult = OrderApi.placeOrder(token, productCode, productName, productPrice, "");
				JSONObject json = new JSONObject(orderResult);

				String reCode = json.optString("code");
				// This back end signals success with the string "000". The order number is carried
				// in the url field, and message holds the raw code string, which callers can
				// compare instead of a numeric code.
				if (reCode.equals("000")) {
					JSONObject jobjData = json.optJSONObject("data");
					result.setUrl(jobjData.optString("orderNO"));
				}
				result.setMessage(reCode);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// A failed call sets message to an empty string, which keeps it apart from any server
			// code.
			result.setMessage("");
		}
		return result;
	}

	public static HttpResult fetchFlowrateDetail(FlowratePackage flowrate) {
		HttpResult result = null;
		String response = "";
		try {
			result = new HttpResult();
			JSONObject jsonReq = new JSONObject();
			// The package id travels in the activateTime field, because fetchFlowrateList stores
			// the server's "id" there; this request sends it back under "id".
			jsonReq.put("id", flowrate.getActivateTime());

			String url = "http://flow-api.example/ip-api/api/package/flowrateDetail.action";
			HttpClientUtil hc = new HttpClientUtil();
			response = hc.postBytes(url, jsonReq.toString().getBytes());
			jsonReq = new JSONObject(response);
			// getInt throws when "code" is absent, so a reply without it leaves the result at its
			// defaults.
			int nCode = jsonReq.getInt("code");
			String message = jsonReq.optString("message");
			result.setCode(nCode);
			result.setMessage(message);

			// Fills the caller's package in place rather than returning a new bean. Several server
			// keys map onto setters with different names, so changes must follow the key-to-setter
			// pairs below, not the names.
			if (nCode == 1) {
				jsonReq = jsonReq.optJSONObject("data");
				flowrate.setActivateTime(jsonReq.optString("id"));
				flowrate.setName(jsonReq.optString("name"));
				flowrate.setPackageSize(jsonReq.optString("size"));
				flowrate.setPrice(jsonReq.optInt("price"));
				flowrate.setValidDays(jsonReq.optInt("convertPoints"));
				flowrate.setInstruction(jsonReq.optString("detail"));
				flowrate.setCategory(jsonReq.optString("typeName"));
				flowrate.setValidCode(jsonReq.optInt("type"));
				flowrate.setUnitPrice(jsonReq.optDouble("discountPrice"));
				flowrate.setOriginalPrice(jsonReq.optDouble("discountRate"));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static HttpResult orderActivityProduct(ProductOrder currentOrder, String phoneNum, String verifyCode, String accessToken) {

		HttpResult result = new HttpResult();
		try {
			HttpClientUtil hc = new HttpClientUtil();
			// The query is built from ProductOrder fields prepared by fetchProductList: status
			// supplies the order number, code the product id, alias the activity id and quantity
			// the effect type.
			String url = "http://e.wo.com.cn/ewo/server/product/orderProductByTokenNew.jsonp?orderNo=" + currentOrder.getStatus() + "&productId="
					+ currentOrder.getCode() + "&activityId=" + currentOrder.getAlias() + "&phoneNum=" + phoneNum + "&effectType=" + currentOrder.getQuantity()
					+ "&pcode=" + verifyCode + "&token=" + accessToken;

			String orderResult = hc.getString(url);
			// Runs after the request returns and before parsing, so it still happens when the
			// reply is not valid JSON, but not when getString throws.
			SessionManager.refresh();
			JSONObject json = new JSONObject(orderResult);
			int nCode = json.optInt("status");
			String sn = json.optString("desc");
			result.setCode(nCode);
			result.setMessage(sn);

			// This service uses a numeric "status" of 1 for success. The returned uniqueId is both
			// put in the url field and written onto the order for later steps.
			if (nCode == 1) {
				sn = json.optString("uniqueId");
				result.setUrl(sn);
				currentOrder.setUniqueId(sn);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static HttpResult requestRandomNum(String phoneNum) {
		HttpResult result = new HttpResult();
		try {
			HttpClientUtil hc = new HttpClientUtil();
			String url = "http://e.wo.com.cn/ewo/server/product/getRandomNum.jsonp?phoneNum=" + phoneNum;

			String response = hc.getString(url);
			JSONObject jsonResult = new JSONObject(response);

			String code = jsonResult.optString("status");
			String desc = jsonResult.optString("desc");
			// The status string goes in the url field and the description in message; code stays
			// unset, so callers read success from url.
			result.setUrl(code);
			result.setMessage(desc);
			Log.e("HttpTool", response);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;

	}

	public static HttpResult buyFlowrate(String packageId, String phoneNum) {

		HttpResult result = null;
		try {
			result = new HttpResult();
			JSONObject jsonReq = new JSONObject();

			jsonReq.put("id", packageId);
			jsonReq.put("IMEI", DeviceInfo.getInstance().getImei());
			jsonReq.put("phoneNo", phoneNum);
			// The type is always 2 for this request.
			jsonReq.put("type", 2);

			String url = "http://flow-api.example/ip-api/api//buyFlowrate.action";
			HttpClientUtil hc = new HttpClientUtil();
			String allString = hc.postBytes(url, jsonReq.toString().getBytes());
			jsonReq = new JSONObject(allString);
			int nCode = jsonReq.getInt("code");
			String message = jsonReq.optString("message");
			result.setCode(nCode);
			result.setMessage(message);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static HttpResult fetchProductList(String phoneNum, String activityId, int cityId, int nPage, ArrayList dataList) {
		HttpResult result = new HttpResult();
		try {

			HttpClientUtil hc = new HttpClientUtil();
			String url = "";
			// Without a phone number the catalogue is queried by area id and includes type=3; with
			// one it is queried by phone. Both pages ask for up to 100 items.
			if (TextUtils.isEmpty(phoneNum)) {
				url = "http://e.wo.com.cn/ewo/server/product/getProductListInMobile.jsonp?activityId=" + activityId + "&areaId=" + cityId + "&currentPage=" + nPage
						+ "&limit=100&type=3";
			} else {
				url = "http://e.wo.com.cn/ewo/server/product/getProductListInMobileByMobile.jsonp?activityId=" + activityId + "&phoneNum=" + phoneNum
						+ "&currentPage=" + nPage + "&limit=100";
			}
			String dataResult = hc.getString(url);
			JSONObject jsonResult = new JSONObject(dataResult);
			String code = jsonResult.optString("status");
			String message = jsonResult.optString("desc");
			result.setUrl(code);
			result.setMessage(message);
			JSONObject dataJson = jsonResult.optJSONObject("data");
			// Success here is the string "0000", which is translated to code 1 so callers can use
			// the same check as the other methods.
			if (code.equals("0000")) {
				JSONObject extInfo = jsonResult.optJSONObject("extInfo");
				int nTotal = extInfo.optInt("totalPage");
				// hasMore is true while the requested page is before the last. For example, page 2
				// of totalPage 3 gives true, and page 3 of 3 gives false.
				if (nPage < nTotal) {
					result.setHasMore(true);
				} else {
					result.setHasMore(false);
				}
				result.setCode(1);
				JSONArray jarray = dataJson.optJSONArray("list");
				if (jarray != null) {
					int len = jarray.length();
					for (int i = 0; i < len; i++) {
						JSONObject itemJson = jarray.optJSONObject(i);
						ProductOrder p = new ProductOrder();
						p.setCode(itemJson.optString("PRODUCT_ID"));
						p.setName(itemJson.optString("PRODUCT_NAME"));
						p.setAlias(itemJson.optString("ACTIVITY_ID"));
						p.setOrigin(itemJson.optString("BACK_MODE"));
						p.setWeight(itemJson.optInt("BIG_ACTIVITY_TYPE"));
						p.setBarcode(itemJson.optString("CHANNEL_CODE"));
						p.setQuantity(itemJson.optInt("EFFECT_TYPE"));
						p.setProductPrice(itemJson.optString("PRODUCT_PRICE"));
						p.setRank(itemJson.optInt("PRO_TYPE"));
						p.setCategory(itemJson.optString("PRO_TYPE_DESC"));
						p.setStock(itemJson.optInt("IS_3G"));
						String strDes = itemJson.optString("PRODUCT_INFO");
						// The product text has the immediate-effect wording replaced by the
						// within-24-hours wording before it is shown.
						p.setBrand(strDes.replace("立即生效", "24小时内生效"));
						p.setSerial(System.currentTimeMillis());
						// Builds a per-item order number from a 17-digit millisecond timestamp
						// plus a 3-digit random suffix; (int)(random*900+100) ranges over 100 to
						// 999, giving 20 characters. Items made in the same millisecond share the
						// prefix and differ only by the suffix. orderActivityProduct later sends
						// this value as orderNo.
						String status = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
						status += (int) (Math.random() * 900 + 100);
						p.setStatus(status);
						p.setTag(itemJson.optString("PRO_TYPE_DESC"));
						p.setSales(itemJson.optInt("PAY_TYPE"));
						p.setUnit(itemJson.optString("PROBLEM"));

						// Items are appended to the caller's list, so repeated pages accumulate
						// there.
						dataList.add(p);
					}
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static HttpResult reportOrderResult(String extNo, String orderNo, String status, int code) {
		HttpResult result = null;
		try {
			result = new HttpResult();
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("status", status);
			jsonReq.put("extNo", extNo);
			jsonReq.put("orderNo", orderNo);
			jsonReq.put("code", code);

			String url = "http://flow-api.example/ip-api/api/order/requestRusult.action";
			HttpClientUtil hc = new HttpClientUtil();
			String allString = hc.postBytes(url, jsonReq.toString().getBytes());
			jsonReq = new JSONObject(allString);
			int nCode = jsonReq.getInt("code");
			String message = jsonReq.optString("message");
			result.setCode(nCode);
			result.setMessage(message);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static HttpResult reportOrderCallback(String extNo, String orderNo, String status, String message) {
		HttpResult result = null;
		try {
			result = new HttpResult();
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("status", status);
			jsonReq.put("extNo", extNo);
			jsonReq.put("orderNo", orderNo);
			// The message argument is sent under the "code" key.
			jsonReq.put("code", message);

			String url = "http://flow-api.example/ip-api/api/order/orderCallback.action";
			HttpClientUtil hc = new HttpClientUtil();
			String allString = hc.postBytes(url, jsonReq.toString().getBytes());
			// This endpoint answers with a bare integer rather than JSON. A non-numeric body
			// throws NumberFormatException, which is caught, and the code stays at its default.
			int nCode = Integer.parseInt(allString);
			result.setCode(nCode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static HttpResult fetchPointDetails(ArrayList dataList, int page) {
		HttpResult result = new HttpResult();
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("IMEI", DeviceInfo.getInstance().getImei());
			// The page argument is sent as "size".
			jsonReq.put("size", page);

			String url = "http://flow-api.example/ip-api/api/ipLog/myPointDetail.action";
			HttpClientUtil hc = new HttpClientUtil();
			String allString = hc.postBytes(url, jsonReq.toString().getBytes());
			jsonReq = new JSONObject(allString);
			int nCode = jsonReq.optInt("code");
			String strMsg = jsonReq.optString("message");
			int nHasMore = jsonReq.optInt("hasMore");
			result.setCode(nCode);
			result.setMessage(strMsg);
			// The server's hasMore integer is passed to callers through the successFlag field.
			result.setSuccessFlag(nHasMore);
			if (nCode == 1) {
				JSONObject jsonData = jsonReq.optJSONObject("data");
				// A code 1 reply without a list throws on length(); the exception is swallowed
				// after code, message and flag have been set.
				JSONArray jsonPoints = jsonData.optJSONArray("list");
				int nLen = jsonPoints.length();
				if (nLen > 0) {
					for (int i = 0; i < nLen; i++) {
						PointItem item = new PointItem();
						jsonData = jsonPoints.optJSONObject(i);
						item.setId(jsonData.optString("id"));
						item.setApproach(jsonData.optString("approach"));
						item.setDate(jsonData.optString("createTime"));
						item.setPoint(jsonData.optInt("points"));
						item.setType(jsonData.optInt("type"));
						item.setApproach(jsonData.optString("typeName"));
						dataList.add(item);
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static HttpResult fetchMarketGames(ArrayList dataList, int page, int type) {

		HttpResult result = null;
		try {
			result = new HttpResult();
			JSONObject jsonReq = new JSONObject();

			jsonReq.put("method", "marketGame");
			// type goes in "pageSex", rankSex is always 1, and the app version code is sent as a
			// string under "ver".
			jsonReq.put("pageSex", type);
			jsonReq.put("size", page);
			jsonReq.put("rankSex", 1);
			DeviceInfo dInfo = DeviceInfo.getInstance();
			String ver = String.valueOf(dInfo.getVersionCode());
			jsonReq.put("ver", ver);

			String url = "http://app-api.example/apk-api/api/appInfo/marketGame.action";
			HttpClientUtil hc = new HttpClientUtil();
			String allString = hc.postBytes(url, jsonReq.toString().getBytes());

			jsonReq = new JSONObject(allString);
			int code = jsonReq.getInt("code");
			int nAppHasMore = jsonReq.optInt("hasMore");
			String mes = jsonReq.optString("message");
			result.setCode(code);
			result.setSuccessFlag(nAppHasMore);
			result.setMessage(mes);
			if (code == 1) {
				JSONObject jZone = jsonReq.optJSONObject("data");
				JSONArray jArray = jZone.optJSONArray("Game");
				int nLen = jArray.length();
				// total is the number of entries in the reply, not the number added, since
				// duplicates are skipped below.
				result.setTotal(nLen);
				for (int index = 0; index < nLen; index++) {
					JSONObject json = (JSONObject) jArray.opt(index);
					Game item = new Game();
					item.setGameName(json.optString("strGameNameInIdianStore"));
					item.setGameId(json.optString("strGoodsID"));
					item.setGameIconUrl(json.optString("strIconUrl"));
					// The banner image URL is derived from the goods id rather than taken from the
					// reply.
					item.setImageUrl("http://push-cdn.example/auto/" + json.optString("strGoodsID") + ".jpg");
					item.setDownloadUrl(json.optString("strdownUrl"));
					item.setVersionNew(json.optInt("version"));
					item.setApkName(json.optString("apkName"));
					item.setPackageName(json.optString("pkgName"));
					// Duplicate detection depends on Game's equality, so it only filters entries
					// that Game considers equal.
					if (!dataList.contains(item)) {
						dataList.add(item);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void reportApp(String appId, int state, int type) {
		try {
			JSONObject req = new JSONObject();
			req.put("appid", appId);
			req.put("imei", DeviceInfo.getInstance().getImei());
			req.put("state", state);
			req.put("appType", type);

			String url = "http://app-api.example/apk-api/api/report/reportApp.action";
			HttpClientUtil hc = new HttpClientUtil();
			// The reply is ignored; this is a one-way report, and failures only print a stack
			// trace.
			hc.postBytes(url, req.toString().getBytes());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static HttpResult submitPhoneNo(String phoneNo) {
		HttpResult result = new HttpResult();
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("IMEI", DeviceInfo.getInstance().getImei());
			jsonReq.put("phoneNo", phoneNo);

			String url = "http://flow-api.example/ip-api/api//submitPhoneNo.action";
			HttpClientUtil hc = new HttpClientUtil();
			String allString = hc.postBytes(url, jsonReq.toString().getBytes());
			jsonReq = new JSONObject(allString);
			int nCode = jsonReq.optInt("code");
			String strMsg = jsonReq.optString("message");

			result.setCode(nCode);
			result.setMessage(strMsg);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static HttpResult submitResult(String orderNo) {
		HttpResult result = null;
		try {
			result = new HttpResult();
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("orderNo", orderNo);

			String url = "http://flow-api.example/ip-api/api/ipLog/submitResult.action";
			HttpClientUtil hc = new HttpClientUtil();
			String allString = hc.postBytes(url, jsonReq.toString().getBytes());
			jsonReq = new JSONObject(allString);
			int nCode = jsonReq.getInt("code");
			String message = jsonReq.optString("message");
			result.setCode(nCode);
			result.setMessage(message);
			// The data object is attached regardless of code and may be null.
			result.setJson(jsonReq.optJSONObject("data"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static HttpResult fetchGameList(ArrayList dataList, int nAppNum) {
		HttpResult result = new HttpResult();
		int nSum = 0;
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("size", nAppNum);

			String url = "http://flow-api.example/ip-api/api/ipInApp/gameList.action";
			HttpClientUtil hc = new HttpClientUtil();
			String allString = hc.postBytes(url, jsonReq.toString().getBytes());
			jsonReq = new JSONObject(allString);
			int nCode = jsonReq.optInt("code");
			String strMsg = jsonReq.optString("message");
			int nHasMore = jsonReq.optInt("hasMore");
			result.setCode(nCode);
			result.setMessage(strMsg);
			result.setSuccessFlag(nHasMore);
			if (nCode == 1) {
				JSONObject jsonData = jsonReq.optJSONObject("data");
				JSONArray jsonGames = jsonData.optJSONArray("list");
				// The list is an array of arrays. Each inner array becomes one CardGroup, and a
				// group is added to dataList even when its inner array is empty.
				int nLen = jsonGames.length();
				if (nLen > 0) {
					for (int i = 0; i < nLen; i++) {
						CardGroup group = new CardGroup();
						JSONArray jArray = jsonGames.optJSONArray(i);
						int nLen2 = jArray.length();
						for (int j = 0; j < nLen2; j++) {
							Game item = new Game();
							jsonData = jArray.optJSONObject(j);
							item.setGameId(jsonData.optString("id"));
							item.setGameName(jsonData.optString("name"));
							item.setPackageName(jsonData.optString("pkgName"));
							item.setDownloadUrl(jsonData.optString("downloadUrl"));
							item.setGameIconUrl(jsonData.optString("iconUrl"));
							item.setImageUrl(jsonData.optString("bannerUrl"));
							item.setVersionNew(jsonData.optInt("version"));
							item.setPoint(jsonData.optInt("point"));
							item.setTitle(jsonData.optString("detailUrl"));
							item.setSharePoint(jsonData.optInt("sharePoint"));
							// The apk file name is the last path segment of the download URL; for
							// example, ".../d/game.apk" gives "game.apk". A malformed URL throws
							// MalformedURLException, which ends parsing of the rest of the list.
							File file = new File(new URL(item.getDownloadUrl()).getFile());
							item.setApkName(file.getName());
							int nType = jsonData.optInt("type");
							item.setRank(nType);
							// Set once per item, so the group ends up with the type of its last
							// item.
							group.setType(nType);
							// The tag holds the install status, worked out from where the apk
							// would be saved plus the package name.
							item.setTag(CommonUtil.getInstallStatus(CommonUtil.getSavePath(MonitorApplication.getAppContext()) + File.separator + item.getApkName(),
									item.getPackageName()));
							group.getItems().add(item);
							// Each game is also appended to the shared "point_game_list" cache.
							// That list is never cleared here, so repeated calls add to it.
							ListCache.getInstance().getList("point_game_list").add(item);
							nSum++;
						}
						dataList.add(group);
					}
				}
			}
			// nSum counts games across all groups. It is only stored when parsing finishes without
			// an exception, and it stays 0 when code is not 1.
			result.setTotal(nSum);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;

	}

	public static HttpResult fetchFlowrateList(ArrayList dataList, int nFlowrateNum, int nCpType) {
		HttpResult result = null;
		try {
			result = new HttpResult();
			JSONObject json = new JSONObject();
			json.put("size", nFlowrateNum);
			json.put("cpType", nCpType);

			String url = "http://flow-api.example/ip-api/api/package/flowrateList.action";
			HttpClientUtil hc = new HttpClientUtil();
			String allString = hc.postBytes(url, json.toString().getBytes());
			json = new JSONObject(allString);
			int code = json.getInt("code");
			int hasMore = json.optInt("hasMore");
			String strMsg = json.optString("message");

			result.setCode(code);
			result.setMessage(strMsg);
			result.setSuccessFlag(hasMore);

			if (code == 1) {
				json = json.optJSONObject("data");
				// getJSONArray throws if "list" is missing, unlike the optJSONArray calls
				// elsewhere, so such a reply keeps only code, message and flag.
				JSONArray jArray = json.getJSONArray("list");
				int nLen = jArray.length();
				result.setTotal(nLen);
				for (int i = 0; i < nLen; i++) {
					JSONObject jsonData = (JSONObject) jArray.opt(i);
					FlowratePackage f = new FlowratePackage();
					// The package id is stored in activateTime; fetchFlowrateDetail relies on this
					// when it sends the id back.
					f.setActivateTime(jsonData.optString("id"));
					f.setName(jsonData.optString("name"));
					f.setPackageSize(jsonData.optString("size"));
					f.setPrice(jsonData.optInt("price"));
					f.setValidUntil(jsonData.optString("outPrice"));
					f.setValidDays(jsonData.optInt("convertPoints"));
					f.setInstruction(jsonData.optString("detail"));
					f.setRemark(jsonData.optString("unsubscribeDescription"));
					f.setBuyOrder(jsonData.optString("subscribeDescription"));
					f.setUnitPrice(jsonData.optDouble("discountPrice"));
					String strCategory = jsonData.optString("typeName");
					if (!TextUtils.isEmpty(strCategory)) {
						f.setCategory(strCategory);
					} else {
						// When the server gives no type name, a fixed category meaning exchange
						// data package is used.
						f.setCategory("兑换流量包");
					}

					f.setValidCode(jsonData.optInt("type"));
					dataList.add(f);

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static HttpResult fetchMyPoint() {
		HttpResult result = new HttpResult();
		try {
			JSONObject jsonReq = new JSONObject();
			jsonReq.put("IMEI", DeviceInfo.getInstance().getImei());

			String url = "http://flow-api.example/ip-api/api/ipuser/myPoint.action";
			HttpClientUtil hc = new HttpClientUtil();
			String allString = hc.postBytes(url, jsonReq.toString().getBytes());
			jsonReq = new JSONObject(allString);
			int nCode = jsonReq.optInt("code");
			String strMsg = jsonReq.optString("message");

			result.setCode(nCode);
			result.setMessage(strMsg);
			if (nCode == 1) {
				jsonReq = jsonReq.optJSONObject("data");
				int nPoint = jsonReq.optInt("point");
				// The point balance is returned through the total field.
				result.setTotal(nPoint);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static HttpResult fetchAuth() {
		HttpResult result = null;
		try {
			result = new HttpResult();
			JSONObject jsonReq = new JSONObject();

			String url = "http://flow-api.example/ip-api/api/order/getAuth.action";
			HttpClientUtil hc = new HttpClientUtil();
			String allString = hc.postBytes(url, jsonReq.toString().getBytes());
			jsonReq = new JSONObject(allString);

			int code = jsonReq.getInt("code");
			result.setCode(code);
			String message = jsonReq.optString("message");
			if (code == 1) {
				jsonReq = jsonReq.optJSONObject("data");
				AuthBean ab = new AuthBean();
				ab.setAppKey(jsonReq.optString("appKey"));
				// Reads the "appScret" key exactly as the server spells it.
				ab.setAppSecret(jsonReq.optString("appScret"));
				result.setExtra(ab);

			}
			// Message is set after the code branch, so it is filled on both success and failure,
			// unless parsing threw before this point.
			result.setMessage(message);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
}
