/*
 * Static helpers that each build one dialog class from a Context and a DialogAdapter and show it
 * at once, plus a test routine that walks through 24 preset prompt dialogs. Dialog options travel
 * inside the adapter as string-keyed parameters added with chained putParameter calls, and the
 * chain's result is the adapter handed to the dialog. testAllDialogs keeps its position in the
 * static testStep counter, so each call shows the next preset and wraps back to the first after
 * the last.
 */
package com.norvomex.main.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.norvomex.main.AppConst;
import com.norvomex.main.R;
import com.norvomex.main.Settings;
import com.norvomex.main.Norvomex;

/**
 * Every show method creates a new dialog instance per call and keeps no reference to it, so
 * callers cannot reach the dialog after show() except through what the dialog classes themselves
 * expose.
 */
public class DialogFactory {
    
    /**
     * Button and close callbacks come from the adapter, so the caller chooses behaviour by
     * overriding its click methods.
     */
    public static void showUnreceiveSmsDialog(Context context, DialogAdapter adapter) {
    	new UnReceivesmsDialogNew(context, adapter).show();
    }
    
    /**
     * Same construct-then-show pattern as the other helpers; no check is made for a dialog already
     * on screen.
     */
    public static void showVersionUpdateDialog(Context context, DialogAdapter adapter){
    	new VersionUpdateDialog(context, adapter).show();
    }
    
    /**  Dialog类型：简单提示对话框*/
    public static void showSimplePromptDialog(Context context, DialogAdapter adapter){
    	new SimplePromptDialogNew(context, adapter).show();
	}
    
    /**  Dialog类型：提示信息类*/
    public static void showNewSimpleDialog(Context context, DialogAdapter adapter){
      	new NewSimpleDialog(context, adapter).show();
  	}
    
    /**  Dialog类型：登录选择界面*/
    public static void showGuideLoginDialog(Context context, DialogAdapter adapter){
    	new NickguideLoginDialog(context, adapter).show();
	}
    
    /** Dialog类型下载提示*/
    public static void showDownloadfileDialog(Context context, DialogAdapter adapter){
    	new DownloadFileDialog(context, adapter).show();
	}
    
	/**  关闭上一个Dialog*/
	public static void dismissSimplePromptDialog(){
		// Delegates to a static method of SimplePromptDialogNew, so it needs no context or dialog
		// instance from the caller.
		SimplePromptDialogNew.dismissLastDialog();
	}
	
	 /**  Dialog类型：复杂提示对话框*/
    public static void showComplexPromptDialog(Context context, DialogAdapter adapter){
		new ComplexPromptDialog(context, adapter).show();
	}
	
	/** 每次调用依次显示下一种对话框样式（共24种，循环），用于测试 */
	public static void testAllDialogs() {
		// testStep starts at -1, so incrementing before the switch makes the first call show case
		// 0, the second case 1, and the 25th call case 0 again. If the counter ever overflowed to
		// a negative value, the remainder would be negative and fall to default, showing nothing.
		testStep++;
		switch (testStep%24) {
		case 0:
			// Most cases pass fixed texts through leftCommand/rightCommand, while cases 3, 10 and
			// 11 pass string resource ids through the keys ending in Rid.
			final String leftCmd = "确定";
			final String rightCmd = "取消";
			Integer leftColor = Color.parseColor("#0675d7");
			Integer rightColor = Color.parseColor("#0675d7");
			Boolean isBold = false;
			Integer titleTextSize = 11;
			Integer textSize = 9;
			Boolean hasTitle = true;
			Float widthScale = 0.76f;
			String promptTitle = "注销帐号";
			Boolean isHtml = true;
			// The prompt is HTML markup with font colour tags, and promptIsHtml=true is sent with
			// it, which is how the dialog knows to parse the markup rather than show the tags as
			// text.
			String prompt = "<font color='#73797E'>注销帐号不同于退出登录，该操作将清除当前帐号中"
					+ "以下信息：宝宝信息、已购内容包、充值龙币、内容包学习进度，</font><font color='#ff0000'>注销"
					+ "后不可恢复</font><font color='#73797E'>，请谨慎操作！是否确定？</font>";
			// The anonymous adapter overrides all three click callbacks with empty bodies, so
			// every button only closes or leaves the dialog as the dialog class decides.
			showSimplePromptDialog(AppConst.getContext(),
					new DialogAdapter() {
						@Override
						public void onRightClick() {
						}
						@Override
						public void onLeftClick() {
						}
						@Override
						public void onCloseClick() {
						}
					}.putParameter("leftCommand", leftCmd)
					.putParameter("rightCommand", rightCmd)
					.putParameter("leftColor", leftColor)
					.putParameter("fontBold", isBold)
					.putParameter("rightColor",
							rightColor)
					.putParameter("fontBold", isBold)
					.putParameter("promptTitleSize",
							titleTextSize)
					.putParameter("promptSize", textSize)
					.putParameter("hasTitle", hasTitle)
					.putParameter("hwScale", widthScale)
					.putParameter("promptTitle", promptTitle)
					.putParameter("promptIsHtml", isHtml)
					.putParameter("prompt", prompt));
			break;

		case 1:
			final String leftCommand = "继续退出";
			final String rightCommand = "取消";
			// leftColorAlert is a Boolean flag here, unlike leftColor, which takes a parsed colour
			// int.
			Boolean leftColorAlert = true;
			Boolean closeEnabled = true;
			final String prompt1 = "退出后将无法再记录孩子的学习进度，您确定要退出吗?";
			showSimplePromptDialog(AppConst.getContext(),
					new DialogAdapter() {

						@Override
						public void onRightClick() {}

					}.putParameter("leftCommand", leftCommand)
					.putParameter("rightCommand", rightCommand)
					.putParameter("leftColorAlert",
							leftColorAlert)
					.putParameter("closeEnabled", closeEnabled)
					.putParameter("prompt", prompt1));
			break;
			
		case 2:
			// One Boolean feeds both closeEnabled and hideOneButton, giving a single-button dialog
			// that still has a close control; cases 5, 12, 14, 15, 16, 17 and 20-22 follow the
			// same pattern.
			Boolean isAlwaysPop = true;
			final String prompt2 = "已允许流量下载，在非WIFI环境下下载内容将不再提示耗费流量。";
			showSimplePromptDialog(AppConst.getContext(),
					new DialogAdapter()
					.putParameter("closeEnabled", isAlwaysPop)
					.putParameter("hideOneButton", isAlwaysPop)
					.putParameter("leftCommand", "我知道了")
					.putParameter("prompt", prompt2));
			break;
		case 3:
			// Resource ids are passed under leftCommandRid/rightCommandRid and promptRId instead
			// of text keys, leaving the dialog to resolve the strings.
			Integer leftCommandId = R.string.delete;
			Integer rightCommandId = R.string.cancel;
			
			Integer leftColor3 = Color.parseColor("#ff0000");
			Integer rightColor3 = Color.parseColor("#000000");
			Boolean isBold3 = true;
			Integer textSize3 = 11;
			Integer gravity3 = 17;
			Integer promptId = R.string.yesandnounloadok;
			// This case uses Norvomex.instance rather than AppConst.getContext(), so it
			// requires that instance to be set.
			showSimplePromptDialog(Norvomex.instance,
					new DialogAdapter() {

						@Override
						public void onLeftClick() {}

					}
					.putParameter("leftCommandRid", leftCommandId)
					.putParameter("rightCommandRid", rightCommandId)
					.putParameter("leftColor", leftColor3)
					.putParameter("rightColor", rightColor3)
					.putParameter("fontBold", isBold3)
					.putParameter("promptSize", textSize3)
					.putParameter("textGravity", gravity3)
					.putParameter("promptRId", promptId)
					);
			break;

		case 4:
			final String leftCommand4 = "清除";
			final String rightCommand4 = "取消";
			Boolean leftColorAlert4 = true;
			Boolean closeEnabled4 = true;
			final String prompt4 = "清理至少3个月\n没有使用的下载内容";
			// leftColor was declared in case 0 and is still in scope here because all cases share
			// the switch block, but it is not definitely assigned on this path, so it must be
			// assigned before use.
			leftColor = Color.parseColor("#ff0000");
			showSimplePromptDialog(AppConst.getContext(),
					new DialogAdapter() {

						@Override
						public void onLeftClick() {}

					}
							.putParameter("leftColor",
							leftColor)
					.putParameter("leftCommand", leftCommand4)
					.putParameter("leftColorAlert",
							leftColorAlert4)
					.putParameter("rightCommand", rightCommand4)
					.putParameter("closeEnabled", closeEnabled4)
					.putParameter("prompt", prompt4));
			break;

		case 5:
			Boolean isAlwaysPop6 = true;
			String button6 = "确定";
			String prompt6 = "请先输入正确的手机号";
			showSimplePromptDialog(AppConst.getContext(),
					new DialogAdapter()
					.putParameter("closeEnabled", isAlwaysPop6)
					.putParameter("hideOneButton", isAlwaysPop6)
					.putParameter("leftCommand", button6)
					.putParameter("textGravity", 17)
					.putParameter("prompt", prompt6));
			break;

			// 情景7 ，广告点击
		case 6:
			final String leftCmd7 = "关闭广告";
			final String rightCmd7 = "继续观看";
			// These reuse variables declared in case 0; each is reassigned first, because reaching
			// case 6 skips case 0's initialisers.
			leftColor = Color.parseColor("#FF1D00");
			rightColor = Color.parseColor("#157EFB");
			isBold = true;
			titleTextSize = 11;
			textSize = 17;
			final String prompt7 = "观看完视频可以获得奖励哦";
			showSimplePromptDialog(
					AppConst.getContext(),
					new DialogAdapter() {

						@Override
						public void onRightClick() {

						}

						@Override
						public void onLeftClick() {

						}

						@Override
						public void onCloseClick() {

						}

					}.putParameter("leftCommand", leftCmd7)
							.putParameter("rightCommand",
									rightCmd7)
							.putParameter("leftColor",
									leftColor)
							.putParameter("rightColor",
									rightColor)
							.putParameter("fontBold",
									isBold)
							.putParameter("promptSize",
									titleTextSize)
							.putParameter("textGravity",
									textSize).putParameter(
									"prompt", prompt7));
			break;
			
			
		case 7:
			String leftCommand8 = "取消";
			String rightCommand8 = "打开";
			String prompt8 = "\"小伴龙\"想要打开\"微信\"";
			// Only onRightClick is overridden; the left button and close behaviour come from the
			// base DialogAdapter.
			showSimplePromptDialog(AppConst.getContext(),
					new DialogAdapter() {

						@Override
						public void onRightClick() {
						}
					}
					.putParameter("leftCommand", leftCommand8)
					.putParameter("rightCommand", rightCommand8)
					.putParameter("textGravity", 17)
					.putParameter("prompt", prompt8));
			break;
			
			
		case 8:
			// A null adapter is passed, so this dialog gets no callbacks or parameters from the
			// caller.
			showUnreceiveSmsDialog(AppConst.getContext(), null);
			break;
		case 9: //网络检查弹窗
			String leftCommand9 = "下次再说";
			String rightCommand9 = "马上检查";
			String prompt9 = "唉呀,网络出了问题,不能设置\n宝宝小名读音了,请检查一下\n网络设置吧";
			showSimplePromptDialog(
					AppConst.getContext(),
					new DialogAdapter() {

						@Override
						public void onRightClick() {

						}

						@Override
						public void onLeftClick() {

						}

					}.putParameter("rightCommand", rightCommand9)
							.putParameter("leftCommand",
									leftCommand9)
							.putParameter("textGravity", 19)
							.putParameter("prompt", prompt9));
			break;
			
		case 10:
			Integer leftCommandId10 = R.string.visitorlogin;
			Integer rightCommandId10 = R.string.continuelogin;
			Integer leftColor10 = Color.parseColor("#000000");
			Boolean isBold10 = false;
			Integer titleTextSize10 = 11;
			Integer promptId10 = R.string.guidelogintip;
			
			// No closeEnabled parameter is sent, unlike most other two-button cases, so
			// close-button visibility here depends on the dialog's default.
			showSimplePromptDialog(AppConst.getContext(),
					new DialogAdapter() {
						@Override
						public void onRightClick() {
						}
						@Override
						public void onLeftClick() {
						}
						@Override
						public void onCloseClick() {
						}
					}.putParameter("rightCommandRid", rightCommandId10)
					.putParameter("leftCommandRid", leftCommandId10)
					.putParameter("leftColor", leftColor10)
					.putParameter("fontBold", isBold10)
					.putParameter("promptSize",
							titleTextSize10)
							.putParameter("promptRId",
									promptId10));
			break;
		case 11: 
			Integer leftCommandId11 = R.string.cancel;
			Integer rightCommandId11 = R.string.importzip;
			Integer leftColor11 = Color.parseColor("#000000");
			Boolean isBold11 = true;
			Integer textSize11 = 11;
			// The resource string is treated as a format pattern and filled with "1"; this needs
			// Norvomex.instance to be non-null before the dialog is even built.
			String prompt11 = String.format(Norvomex.instance.getString(R.string.unzipgushitips), String.valueOf(1));
			// Norvomex.instance is also used for getString above, so it must be non-null when
			// this case runs.
			showSimplePromptDialog(Norvomex.instance,
					new DialogAdapter() {
						@Override
						public void onRightClick() {
						}
					}.putParameter("leftCommandRid", leftCommandId11)
					.putParameter("rightCommandRid", rightCommandId11)
					.putParameter("leftColor", leftColor11)
					.putParameter("fontBold", isBold11)
							.putParameter("promptSize",
									textSize11)
									.putParameter("prompt", prompt11));
			break;
			
		case 12://密码错误
			Boolean isAlwaysPop12 = true;
			String button12 = "确定";
			String prompt12 = "帐号或密码有误，请重新填写";
			showSimplePromptDialog(AppConst.getContext(),
					new DialogAdapter()
							.putParameter("closeEnabled", isAlwaysPop12)
							.putParameter("hideOneButton", isAlwaysPop12)
							.putParameter("leftCommand", button12)
							.putParameter("textGravity", 17)
							.putParameter("prompt", prompt12));
			break;
		case 13:// 账号未登录
			String leftCommand13 = "取消";
			// Color.BLACK is used directly instead of parsing a hex string as the other cases do;
			// both yield a colour int.
			Integer leftCommandColor13 = Color.BLACK;
			String rightCommand13 = "立即登录";
			Boolean isAlwaysPop13 = true;
			Integer gravity13 = 17;
			String content13 = "迁移本机数据需要登录帐号";
			showSimplePromptDialog(
					AppConst.getContext(),
					new DialogAdapter() {
						@Override
						public void onRightClick() {
						}
					}
							.putParameter("leftCommand", leftCommand13)
							.putParameter("leftColor", leftCommandColor13)
							.putParameter("rightCommand", rightCommand13)
							.putParameter("closeEnabled",
									isAlwaysPop13)
									.putParameter("textGravity", gravity13)
									.putParameter("prompt", content13));
			break;
		
		case 14:
			Boolean isAlwaysPop14 = true;
			String leftCommand14 = "确定";
			String prompt14 = "操作失败，请检查设备网络是否连接!";
			showSimplePromptDialog(AppConst.getContext(),
					new DialogAdapter() {
						@Override
						public void onLeftClick() {
						}
						@Override
						public void onCloseClick() {
						}
					}
							.putParameter("closeEnabled", isAlwaysPop14)
							.putParameter("hideOneButton",isAlwaysPop14)
							.putParameter("leftCommand", leftCommand14)
							.putParameter("prompt", prompt14));
			break;
		case 15: // 获取被扫设备的使用和购买记录
			Boolean isAlwaysPop15 = true;
			String leftCommand15 = "确定";
			String prompt15 = "您已成功获取被扫设备的使用和购买记录";
			showSimplePromptDialog(AppConst.getContext(),
					new DialogAdapter() {
						@Override
						public void onLeftClick() {
						}
						@Override
						public void onCloseClick() {
						}
					}
							.putParameter("closeEnabled", isAlwaysPop15)
							.putParameter("hideOneButton",isAlwaysPop15)
							.putParameter("leftCommand", leftCommand15)
							.putParameter("prompt", prompt15));
			break;
			
			
		case 16://同步指令发送
			Boolean isAlwaysPop16 = true;
			String leftCommand16 = "知道了";
			String prompt16 = "您已同步成功，请重启应用获取被扫设备的使用和购买记录";
			showSimplePromptDialog(AppConst.getContext(), 
					new DialogAdapter() {}
					.putParameter("hideOneButton",isAlwaysPop16)
					.putParameter("leftCommand", leftCommand16)
					.putParameter("closeEnabled", isAlwaysPop16)
					.putParameter("prompt", prompt16));
			// A second dialog is shown straight after the first in the same call, so case 16 puts
			// two dialogs up with the same prompt and different button text.
			String leftCommand16_ = "确定";
			String prompt16_ = "您已同步成功，请重启应用获取被扫设备的使用和购买记录";
			showSimplePromptDialog(AppConst.getContext(),
					new DialogAdapter() {
						@Override
						public void onLeftClick() {
						}
						@Override
						public void onCloseClick() {
						}
					}.putParameter("closeEnabled", isAlwaysPop16)
					.putParameter("hideOneButton",isAlwaysPop16)
					.putParameter("leftCommand", leftCommand16_)
					.putParameter("prompt", prompt16_));
			break;
		case 17: // 是否支持云朵树(充值)
			Boolean isAlwaysPop17 = true;
			String button17 = "确定";
			String prompt17 = "当前手机系统版本太低，不支持云朵树应用";
			// No anonymous subclass is made here, so every click uses the plain DialogAdapter's
			// behaviour.
			showSimplePromptDialog(AppConst.getContext(),
					new DialogAdapter()
					.putParameter("closeEnabled", isAlwaysPop17)
							.putParameter("hideOneButton", isAlwaysPop17)
							.putParameter("leftCommand", button17)
							.putParameter("prompt", prompt17));

			break;
		case 18: // 云朵树存在
			String leftCommand18 = "取消";
			String rightCommand18 = "打开云朵树";
			Boolean isAlwaysPop18 = true;
			String prompt18 = "云朵树已安装,是否前往云朵树?";
			showSimplePromptDialog(
					AppConst.getContext(),
					new DialogAdapter() {
						@Override
						public void onRightClick() {
						}
					}
							.putParameter("leftCommand", leftCommand18)
							.putParameter("rightCommand", rightCommand18)
							.putParameter("closeEnabled",
									isAlwaysPop18)
									.putParameter("prompt", prompt18));
			break;
		case 19: //支付结果(充值)
			String leftCommand19 = "取消";
			String rightCommand19 = "查看帮助";
			Integer leftColor19 = Color.parseColor("#000000");
			String prompt19 = "支付未完成";
			Boolean isBold19 = true;
			Integer titleTextSize19 = 11;
			Boolean isAlwaysPop19 = true;
			Integer gravity19 = 17;
			// This is the only case that combines leftColor, fontBold, promptSize, closeEnabled
			// and textGravity with two buttons.
			showSimplePromptDialog(
					AppConst.getContext(),
					new DialogAdapter() {
						@Override
						public void onRightClick() {
						}
					}.putParameter("leftCommand", leftCommand19)
							.putParameter("rightCommand",
									rightCommand19)
							.putParameter("leftColor",
									leftColor19)
							.putParameter("fontBold",
									isBold19)
							.putParameter("promptSize",
									titleTextSize19)
							.putParameter("closeEnabled",
									isAlwaysPop19)
									.putParameter("textGravity", gravity19)
									.putParameter("prompt", prompt19));
			break;
			
			
		case 20: // 充不上值客服 
			Boolean isAlwaysPop20 = true;
			String prompt20 = "因网络原因未获取订单信息";
			String leftCommand20 = "知道了";
			Integer gravity20 = 17;
			// The empty anonymous subclass overrides nothing, so it behaves like a plain
			// DialogAdapter; cases 21 and 22 use the same form.
			showSimplePromptDialog(
					AppConst.getContext(),
					new DialogAdapter() {
					}.putParameter("hideOneButton",
							isAlwaysPop20)
							.putParameter("leftCommand",
									leftCommand20)
									.putParameter("closeEnabled",
											isAlwaysPop20)
											.putParameter("textGravity", gravity20)
											.putParameter("prompt", prompt20));
			break;
			
		case 21: // 未收到龙币客服
			Boolean isAlwaysPop21 = true;
			String prompt21 = "如果您已扣款，请稍作等待，数据\n同步后为您自动开通";
			String leftCommand21 = "知道了";
			showSimplePromptDialog(
					AppConst.getContext(),
					new DialogAdapter() {
					}.putParameter("hideOneButton",
							isAlwaysPop21)
							.putParameter("leftCommand",
									leftCommand21)
									.putParameter("closeEnabled",
											isAlwaysPop21)
											.putParameter("prompt", prompt21));
			break;
		case 22: // 真的没有收到龙币客服
			Boolean isAlwaysPop22 = true;
			String prompt22 = "您已购买成功，重启应用或登录\n帐号即可看到已购内容";
			String leftCommand22 = "知道了";
			showSimplePromptDialog(
					AppConst.getContext(),
					new DialogAdapter() {
					}.putParameter("hideOneButton",
							isAlwaysPop22)
							.putParameter("leftCommand",
									leftCommand22)
									.putParameter("closeEnabled",
											isAlwaysPop22)
											.putParameter("prompt", prompt22));
			break;
		case 23: // 网络不给力
			Boolean isAlwaysPop23 = true;
			String prompt23 = "网络不给力，是否检查网络?";
			final String leftCommand23 = "取消";
			final String rightCommand23 = "设置网络";
			showSimplePromptDialog(
					AppConst.getContext(),
					new DialogAdapter() {
						@Override
						public void onRightClick() {
							//跳转到系统设置页面
							Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
							Activity activity = (Activity) AppConst.getContext();
					        activity.startActivityForResult(intent, 0);
					        
					        //该渠道跳转设置后结束进程
							if ("xbl_xiaotiancai".equals(Settings.BaiduMobAd_CHANNEL)) {
									// Only when the configured channel equals xbl_xiaotiancai is
									// the process killed right after the settings activity is
									// launched; other channels keep running.
									Norvomex.instance.killProcessArbitrary(false);
							}
						}
						@Override
						public void onLeftClick() {
						}}
							.putParameter("leftCommand", leftCommand23)
							.putParameter("rightCommand", rightCommand23)
							.putParameter("closeEnabled", isAlwaysPop23)
									.putParameter("prompt", prompt23));
			break;
			
		// Not reached for non-negative counter values, because the remainder modulo 24 always lies
		// in 0-23.
		default:
			break;
		}
		
	}
	/**
	 * Shared by every call to testAllDialogs and kept for the process lifetime; it is not reset,
	 * so the sequence continues where the last call left off.
	 */
	private static int testStep = -1;

}
