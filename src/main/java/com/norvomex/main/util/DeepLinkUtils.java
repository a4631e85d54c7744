/*
 * Routes a deep link to a matching installed app: the link's scheme picks a package name, that
 * package is checked with the Context-based isAppInstalled, and the link is handed to forwardapp,
 * which wraps Utils.jumpToBrowser. jumpApp also takes a caller-source code. That code decides
 * whether an event pair is passed to Norvomex.onCocosTongJiOnGlThread, and whether the link is
 * opened here or handed to a CallBack. The first branch matches a substring rather than a scheme.
 * isAppInstalled(String) and startAppWithPackageName repeat the same scheme-to-package table with
 * BaseApplication.INSTANCE as the context, so a new scheme must be added to all three methods to
 * behave the same everywhere.
 */
package com.norvomex.main.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.norvomex.main.BaseApplication;
import com.norvomex.main.Norvomex;

/**
 * 处理deeplink,直接跳转到各App
 */

public class DeepLinkUtils {

    /**
     * Caller-source codes for jumpApp's fromType. FROM_WEB, FROM_WEB_AD and FROM_JS get the event
     * report when a scheme matches. FROM_WEB_AD never opens anything itself, and only FROM_APP
     * opens links whose scheme is not in the table.
     */
    public static int FROM_WEB = 0;
    public static int FROM_APP = 1;
    public static int FROM_JS = 2;
    public static int FROM_WEB_AD = 3;

    /**
     * Same as the four-argument form with a null callback, so a FROM_WEB_AD call only returns
     * false and notifies no one.
     */
    public static boolean jumpApp(Context context, String deepLink, int fromType) {
        return jumpApp(context, deepLink, fromType, null);
    }

    public static boolean jumpApp(Context context, String deepLink, int fromType,
                                  CallBack backCallBack) {
        // A link without a colon has no scheme, so it is rejected before any package lookup;
        // TextUtils.isEmpty also rejects null here.
        if (TextUtils.isEmpty(deepLink) || !deepLink.contains(":")) {
            return false;
        }
        // This branch matches its host text anywhere in the link, while every later branch matches
        // only a prefix, so it wins for any link that contains that text.
        if (deepLink.contains("https://wx.tenpay.com") ||
                deepLink.startsWith("weixin://")) {//微信
            if (DeepLinkUtils.isAppInstalled(context, "com.tencent.mm")) {
                // The event pair is reported for web, web-ad and JS sources only; FROM_APP opens
                // the link without reporting.
                if (fromType == FROM_WEB || fromType == FROM_WEB_AD || fromType == FROM_JS) {
                    Norvomex.onCocosTongJiOnGlThread("showneedbuy", "openapp_wx");
                }
                // For ad sources nothing is opened here. The callback gets a type code (1 to 7 in
                // table order, -1 for unknown schemes) plus a label so the caller can decide, and
                // false is returned even though the app is installed.
                if (fromType == FROM_WEB_AD) {
                    if (backCallBack != null) {
                        backCallBack.onOpenBack(1, deepLink, "微信APP");
                    }
                    return false;
                } else {
                    return forwardapp(context, deepLink);
                }
            } else {
                return false;
            }
        } else if (deepLink.startsWith("tbopen://") || deepLink.startsWith("taobao://")) {//淘宝
            if (DeepLinkUtils.isAppInstalled(context, "com.taobao.taobao")) {
                if (fromType == FROM_WEB || fromType == FROM_WEB_AD || fromType == FROM_JS) {
                    Norvomex.onCocosTongJiOnGlThread("showneedbuy", "openapp_taobao");
                }
                if (fromType == FROM_WEB_AD) {
                    if (backCallBack != null) {
                        backCallBack.onOpenBack(2, deepLink, "淘宝APP");
                    }
                    return false;
                } else {
                    return forwardapp(context, deepLink);
                }
            } else {
                return false;
            }
        } else if (deepLink.startsWith("tmall://")) {
            if (DeepLinkUtils.isAppInstalled(context, "com.tmall.wireless")) {
                if (fromType == FROM_WEB || fromType == FROM_WEB_AD || fromType == FROM_JS) {
                    Norvomex.onCocosTongJiOnGlThread("showneedbuy", "openapp_tmall");
                }
                if (fromType == FROM_WEB_AD) {
                    if (backCallBack != null) {
                        backCallBack.onOpenBack(3, deepLink, "天猫APP");
                    }
                    return false;
                } else {
                    return forwardapp(context, deepLink);
                }
            } else {
                return false;
            }
        } else if (deepLink.startsWith("openApp.jdmobile://") ||
                deepLink.startsWith("openapp.jdmobile://")) {
            // startsWith is case-sensitive, so the condition above lists both spellings of this
            // scheme prefix.
            if (DeepLinkUtils.isAppInstalled(context, "com.jingdong.app.mall")) {
                if (fromType == FROM_WEB || fromType == FROM_WEB_AD || fromType == FROM_JS) {
                    Norvomex.onCocosTongJiOnGlThread("showneedbuy", "openapp_jd");
                }
                if (fromType == FROM_WEB_AD) {
                    if (backCallBack != null) {
                        backCallBack.onOpenBack(4, deepLink, "京东APP");
                    }
                    return false;
                } else {
                    return forwardapp(context, deepLink);
                }
            } else {
                return false;
            }
        } else if (deepLink.startsWith("pinduoduo://")) {
            if (DeepLinkUtils.isAppInstalled(context, "com.xunmeng.pinduoduo")) {
                if (fromType == FROM_WEB || fromType == FROM_WEB_AD || fromType == FROM_JS) {
                    Norvomex.onCocosTongJiOnGlThread("showneedbuy", "openapp_pdd");
                }
                if (fromType == FROM_WEB_AD) {
                    if (backCallBack != null) {
                        backCallBack.onOpenBack(5, deepLink, "拼多多");
                    }
                    return false;
                } else {
                    return forwardapp(context, deepLink);
                }
            } else {
                return false;
            }
        } else if (deepLink.startsWith("vipshop://")) {
            if (DeepLinkUtils.isAppInstalled(context, "com.achievo.vipshop")) {
                if (fromType == FROM_WEB || fromType == FROM_WEB_AD || fromType == FROM_JS) {
                    Norvomex.onCocosTongJiOnGlThread("showneedbuy", "openapp_wph");
                }
                if (fromType == FROM_WEB_AD) {
                    if (backCallBack != null) {
                        backCallBack.onOpenBack(6, deepLink, "唯品会");
                    }
                    return false;
                } else {
                    return forwardapp(context, deepLink);
                }
            } else {
                return false;
            }
        } else if (deepLink.startsWith("suning://")) {
            if (DeepLinkUtils.isAppInstalled(context, "com.suning.mobile.ebuy")) {
                if (fromType == FROM_WEB || fromType == FROM_WEB_AD || fromType == FROM_JS) {
                    Norvomex.onCocosTongJiOnGlThread("showneedbuy", "openapp_suning");
                }
                if (fromType == FROM_WEB_AD) {
                    if (backCallBack != null) {
                        backCallBack.onOpenBack(7, deepLink, "苏宁易购");
                    }
                    return false;
                } else {
                    return forwardapp(context, deepLink);
                }
            } else {
                return false;
            }
        } else {
            // Unknown schemes never get a package check: only FROM_APP opens them, ad sources get
            // type -1, and web or JS sources are refused.
            if (fromType == FROM_WEB_AD) {
                if (backCallBack != null) {
                    backCallBack.onOpenBack(-1, deepLink, "立即打开");
                }
                return false;
            } else if (fromType == FROM_APP) {
                return forwardapp(context, deepLink);
            } else {
                return false;
            }

        }
    }

    //直接打开app
    public static boolean forwardapp(Context context, String deepLink) {
        // Returns Utils.jumpToBrowser's result; any exception from it is logged through
        // Utils.savayblog and turned into false, so callers always get a boolean rather than an
        // exception.
        boolean result = false;
        try {
            result = Utils.jumpToBrowser(context, deepLink, false);
            Utils.savayblog("开始打开deeplink:" + deepLink + ",result:" + result);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            Utils.savayblog("打开失败:" + deepLink + "原因：" + e.getMessage());
        }
        return result;
    }

    /**
     * A successful ApplicationInfo lookup means installed; NameNotFoundException or any other
     * exception means not installed. An empty or null name returns false without touching the
     * PackageManager.
     */
    public static boolean isAppInstalled(Context context, String appPackageName) {
        if (TextUtils.isEmpty(appPackageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled with their data
            // kept, so such a package can still count as installed.
            context.getPackageManager().getApplicationInfo(appPackageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Utils.savayblog("未安装app:" + appPackageName);
            return false;
        } catch (Exception qqapperror) {
            Utils.savayblog("未安装app:" + appPackageName);
            return false;
        }
    }

    /**
     * Maps the link to a package with the same table as jumpApp and checks that package against
     * BaseApplication.INSTANCE. A link matching no scheme is used as the package name itself, so a
     * bare package name works here. An empty string ends in the empty-name check and returns
     * false. deepLink must not be null, since contains is called on it first.
     */
    public static boolean isAppInstalled(String deepLink) {
        if (deepLink.contains("https://wx.tenpay.com") ||
                deepLink.startsWith("weixin://")) {//微信
            if (DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.tencent.mm")) {
                return true;
            } else {
                return false;
            }
        } else if (deepLink.startsWith("tbopen://") || deepLink.startsWith("taobao://")) {//淘宝
            if (DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.taobao.taobao")) {
                return true;
            } else {
                return false;
            }
        } else if (deepLink.startsWith("tmall://")) {
            if (DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.tmall.wireless")) {
                return true;
            } else {
                return false;
            }
        } else if (deepLink.startsWith("openApp.jdmobile://") ||
                deepLink.startsWith("openapp.jdmobile://")) {
            if (DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.jingdong.app.mall")) {
                return true;
            } else {
                return false;
            }
        } else if (deepLink.startsWith("pinduoduo://")) {
            if (DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.xunmeng.pinduoduo")) {
                return true;
            } else {
                return false;
            }
        } else if (deepLink.startsWith("vipshop://")) {
            if (DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.achievo.vipshop")) {
                return true;
            } else {
                return false;
            }
        } else if (deepLink.startsWith("suning://")) {
            if (DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.suning.mobile.ebuy")) {
                return true;
            } else {
                return false;
            }
        } else {
            // Fallback: the whole string is treated as a package name.
            return DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, deepLink);
        }
    }

    /**
     * Opens the link through forwardapp when its scheme's package is installed, and does nothing
     * when it is not; no result is returned. Plain http or https links are opened without a
     * package check. Anything else is treated as a package name and passed to
     * Utils.startAppWithPackageName. deepLink must not be null.
     */
    public static void startAppWithPackageName(String deepLink) {
        if (deepLink.contains("https://wx.tenpay.com") ||
                deepLink.startsWith("weixin://")) {//微信
            if (DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.tencent.mm")) {
                forwardapp(BaseApplication.INSTANCE, deepLink);
            }
        } else if (deepLink.startsWith("tbopen://") || deepLink.startsWith("taobao://")) {//淘宝
            if (DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.taobao.taobao")) {
                forwardapp(BaseApplication.INSTANCE, deepLink);
            }
        } else if (deepLink.startsWith("tmall://")) {
            if (DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.tmall.wireless")) {
                forwardapp(BaseApplication.INSTANCE, deepLink);
            }
        } else if (deepLink.startsWith("openApp.jdmobile://") ||
                deepLink.startsWith("openapp.jdmobile://")) {
            boolean ext =
                    DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.jingdong.app.mall");
            if (ext) {
                forwardapp(BaseApplication.INSTANCE, deepLink);
            }
        } else if (deepLink.startsWith("pinduoduo://")) {
            boolean ext =
                    DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.xunmeng.pinduoduo");
            if (ext) {
                forwardapp(BaseApplication.INSTANCE, deepLink);
            }
        } else if (deepLink.startsWith("vipshop://")) {
            boolean ext =
                    DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.achievo.vipshop");
            if (ext) {
                forwardapp(BaseApplication.INSTANCE, deepLink);
            }
        } else if (deepLink.startsWith("suning://")) {
            boolean ext =
                    DeepLinkUtils.isAppInstalled(BaseApplication.INSTANCE, "com.suning.mobile.ebuy");
            if (ext) {
                forwardapp(BaseApplication.INSTANCE, deepLink);
            }
        } else if (deepLink.startsWith("http://") || deepLink.startsWith("https://")) {
            // The substring check in the first branch runs before this one, so an https link
            // containing that host text still needs its package installed.
            forwardapp(BaseApplication.INSTANCE, deepLink);
        } else {
            // No scheme matched, so the string is used as a package name.
            Utils.startAppWithPackageName(deepLink);
        }
    }

    /**
     * Receives jumpApp's ad-source decisions. type is the table position 1 to 7, or -1 for an
     * unknown scheme; deepLink is the unmodified link, and appName is a display label.
     */
    public interface CallBack {
        void onOpenBack(int type, String deepLink, String appName);
    }
}
