package com.norvomex.main.hms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norvomex.main.AppConst;
import com.norvomex.main.BaseApplication;
import com.norvomex.main.basiclibrary.HuaweiBusinessActions;
import com.norvomex.main.basiclibrary.SdkConst;
import com.norvomex.main.network.ApiRequests;
import com.norvomex.main.util.LogUtil;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Bookkeeping of Huawei IAP deliveries, kept in preferences: the purchase tokens already
 * delivered, and the orders (product id -> request params) whose delivery to our server failed.
 * Lost orders are checked through the Huawei wrapper (sdklibrary.HuaweiService).
 */
public class DeliveryUtils {
    private static final String PREFS = "hms_delivery";
    private static final String KEY_DELIVERED = "delivered_tokens";
    private static final String FAIL_PREFIX = "deliver_fail_";

    private static SharedPreferences prefs() {
        return BaseApplication.INSTANCE.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isDelivered(Context context, String purchaseToken) {
        return purchaseToken != null
                && prefs().getStringSet(KEY_DELIVERED, new HashSet<String>()).contains(purchaseToken);
    }

    /**
     * Records the purchase token as delivered once our server has delivered the product. Returns
     * false when the record could not be written.
     */
    public static boolean deliverProduct(Context context, String productId, String purchaseToken) {
        if (purchaseToken == null) {
            return false;
        }
        Set<String> tokens = new HashSet<>(prefs().getStringSet(KEY_DELIVERED, new HashSet<String>()));
        tokens.add(purchaseToken);
        LogUtil.i("XBL_PAY", "DeliveryUtils deliverProduct--->productId:" + productId);
        return prefs().edit().putStringSet(KEY_DELIVERED, tokens).commit();
    }

    public static boolean isInDeliveredFailList(String productId) {
        return prefs().contains(FAIL_PREFIX + productId);
    }

    public static void saveDeliverFailOrder(String productId, String param) {
        prefs().edit().putString(FAIL_PREFIX + productId, param).apply();
    }

    public static void deleteDeliverFailOrder(String productId) {
        prefs().edit().remove(FAIL_PREFIX + productId).apply();
    }

    /**
     * Sends each order left in the fail list (its saved request: productId, purchaseData,
     * signature) to our server again; a delivered one leaves the list and its purchase token is
     * recorded, a refused one keeps the undelivered flag set.
     */
    public static void checkDeliverfailList() {
        for (Map.Entry<String, ?> entry : prefs().getAll().entrySet()) {
            if (!entry.getKey().startsWith(FAIL_PREFIX)) {
                continue;
            }
            final String productId = entry.getKey().substring(FAIL_PREFIX.length());
            try {
                JSONObject param = new JSONObject(String.valueOf(entry.getValue()));
                final String purchaseData = param.optString("purchaseData");
                LogUtil.i("XBL_PAY", "DeliveryUtils checkDeliverfailList--->retry:" + productId);
                ApiRequests.startDeliverProduct(BaseApplication.INSTANCE, productId, purchaseData,
                        param.optString("signature"), new IDeliverListener() {
                    @Override
                    public void beforeDeliver(String p) {
                    }

                    @Override
                    public void deliverSuccess() {
                        String token = null;
                        try {
                            token = new JSONObject(purchaseData).optString("purchaseToken", null);
                        } catch (Exception e) {
                        }
                        deliverProduct(BaseApplication.INSTANCE, productId, token);
                        deleteDeliverFailOrder(productId);
                    }

                    @Override
                    public void deliverFail() {
                        AppConst.isHasUnDeliverOrder = true;
                    }
                });
            } catch (Exception e) {
                LogUtil.i("XBL_PAY", "DeliveryUtils checkDeliverfailList--->bad record " + productId);
            }
        }
    }

    /**
     * Asks the Huawei wrapper for paid purchases not yet delivered and makes them good; once it
     * reports one made good, the undelivered flag is cleared.
     */
    public static void checkOrderLostAndMakeGood(Activity activity) {
        try {
            Class<?> service = Class.forName("com.norvomex.main.sdklibrary.HuaweiService");
            Method method = service.getMethod(SdkConst.checkOrderLostAndMakeGoodMethod, Activity.class, HuaweiBusinessActions.class);
            method.invoke(null, activity, new HuaweiBusinessActions() {
                @Override
                public void onCheckOrderLostAndMakeGood(boolean code, String orderId, String payload) {
                    LogUtil.i("XBL_PAY", "DeliveryUtils onCheckOrderLostAndMakeGood--->code:" + code + ",orderId:" + orderId);
                    if (code) {
                        AppConst.isHasUnDeliverOrder = false;
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.i("XBL_PAY", "DeliveryUtils checkOrderLostAndMakeGood--->" + e);
        }
    }
}
