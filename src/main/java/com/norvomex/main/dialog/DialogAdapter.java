/*
 * Holds dialog options as a string-keyed map of values and also serves as the click hook for a
 * dialog. Values go in through chained putParameter calls; the typed getters cast the stored
 * object and return 0, "" or false when the key is absent. The on*Click methods are empty, so a
 * subclass overrides the ones it needs, and ComplexPromptDialog calls onLeftClick and
 * onRightClick.
 */
package com.norvomex.main.dialog;

import java.util.HashMap;
import java.util.Map;

public class DialogAdapter {
	public static final String KEY_PROMPT_TITLE = "promptTitle";
	public static final String KEY_PROMPT_TITLE_SIZE = "promptTitleSize";
	public static final String KEY_PROMPT = "prompt";
	public static final String KEY_PROMPT_ISHTML = "promptIsHtml";
	public static final String KEY_PROMPT_RID = "promptRId";
	public static final String KEY_PROMPT_SIZE = "promptSize";
	public static final String KEY_RIGHT_COLOR = "rightColor";
	public static final String KEY_RIGHT_COMMAND_RID = "rightCommandRid";
	public static final String KEY_RIGHT_COLOR_ALERT = "rightColorAlert";
	public static final String KEY_RIGHT_COMMAND = "rightCommand";
	public static final String KEY_LEFT_COLOR = "leftColor";
	public static final String KEY_LEFT_COMMAND_RID = "leftCommandRid";
	public static final String KEY_LEFT_COLOR_ALERT = "leftColorAlert";
	public static final String KEY_LEFT_COMMAND = "leftCommand";
	public static final String KEY_RIGHTBUTTON_SIZE = "rightButtonSize";
	public static final String KEY_LEFTBUTTON_SIZE = "leftButtonSize";
	public static final String KEY_TEXT_GRAVITY = "textGravity";
	public static final String KEY_DIALOG_BG_RID = "dialogBgrid";
	public static final String KEY_LEFTBUTTON_BG_RID = "leftButtonBgrid";
	public static final String KEY_RIGHTBUTTON_BG_RID = "rightButtonBgrid";
	public static final String KEY_HAS_TITLE = "hasTitle";
	public static final String KEY_DIALOG_HEIGHT = "dialogHeight";
	public static final String KEY_DIALOG_WIDTH = "dialogWidth";
	public static final String KEY_LEFTBUTTON_HEIGHT = "leftButtonHeight";
	public static final String KEY_LEFTBUTTON_WIDTH = "leftButtonWidth";
	public static final String KEY_RIGHTTBUTTON_HEIGHT = "rightButtonHeight";
	public static final String KEY_RIGHTTBUTTON_WIDTH = "rightButtonWidth";
	public static final String KEY_BUTTON_MARGIN_BOTTOM = "buttonMarginBottom";
	public static final String KEY_FONT_BOLD = "fontBold";
	public static final String KEY_HEIGHT_OFWIDTH = "hwScale";
	public static final String KEY_CLOSE_ENABLED = "closeEnabled";
	public static final String KEY_HIDE_ONEBUTTON = "hideOneButton";
	public static final String KEY_HAS_SHADOW_EFFECT = "KEY_HAS_SHADOW_EFFECT";
	public static final String KEY_STAY_DURATION = "KEY_STAY_DURATION";

	/**
	 * Created on the first putParameter, so every reader treats a null map as empty; a repeated
	 * key overwrites the earlier value.
	 */
	private Map<String, Object> params;

	public DialogAdapter putParameter(String key, Object value){
		if(params == null){
			params = new HashMap<String, Object>();
		}
		params.put(key, value);

		return this;
	}

	public boolean containsKey(String key){
		if(params != null){
			return params.containsKey(key);
		}
		return false;
	}

	/**
	 * The stored value must be an Integer: another type, such as a Long, throws
	 * ClassCastException, and a stored null throws NullPointerException when unboxed.
	 */
	public int getInt(String key){
		if(params != null && params.containsKey(key)){
			return (Integer)params.get(key);
		}
		return 0;
	}

	/**
	 * Returns "" for an absent key but null for a stored null.
	 */
	public String getString(String key){
		if(params != null && params.containsKey(key)){
			return (String)params.get(key);
		}
		return "";
	}

	public boolean getBoolean(String key){
		if(params != null && params.containsKey(key)){
			return (Boolean)params.get(key);
		}
		return false;
	}

	/**
	 * Unlike getBoolean(key), this lets the caller choose the result for an absent key, as
	 * ComplexPromptDialog does for the shadow effect.
	 */
	public boolean getBoolean(String key, boolean defaultValue){
		if(params == null){
			return defaultValue;
		}
		if(params.containsKey(key)){
			return (Boolean)params.get(key);
		}
		return defaultValue;
	}

	/**
	 * The stored value must be a Float; an Integer fails the cast.
	 */
	public float getFloat(String key){
		if(params != null && params.containsKey(key)){
			return (Float)params.get(key);
		}
		return 0;
	}

	/**
	 * These hooks are empty, so a subclass overrides the ones it needs; ComplexPromptDialog calls
	 * the left and right hooks before dismissing.
	 */
	public void onRightClick(){
	}

	public void onLeftClick(){
	}
	
	public void onCloseClick(){
	}

	public void onDismissDialog(){
	}
}
