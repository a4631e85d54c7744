/*
 * Holds one command parsed from a JSON string. createNewInstance reads cmd, bagType, operation,
 * bagId and bagFolder through the Utils helpers and stamps the time of parsing into createTick;
 * the other members are plain accessors.
 */
package com.norvomex.main.model;

import com.norvomex.main.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCmdObject {
	
	private long createTick;
	private int cmd;
	private String bagFolder;
	private int bagType;
	private int operation;
	private String bagId;
	
	public long getCreateTick() {
		return createTick;
	}
	public void setCreateTick(long createTick) {
		this.createTick = createTick;
	}
	public int getCmd() {
		return cmd;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public String getBagFolder() {
		return bagFolder;
	}
	public void setBagFolder(String bagFolder) {
		this.bagFolder = bagFolder;
	}
	public int getBagType() {
		return bagType;
	}
	public void setBagType(int bagType) {
		this.bagType = bagType;
	}
	public int getOperation() {
		return operation;
	}
	public void setOperation(int operation) {
		this.operation = operation;
	}
	public String getBagId() {
		return bagId;
	}
	public void setBagId(String bagId) {
		this.bagId = bagId;
	}
	
	/**
	 * Returns null when the text is not a valid JSON object, so callers must check the result
	 * before use.
	 */
	public static GameCmdObject createNewInstance(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			GameCmdObject vo = new GameCmdObject();
			vo.setCmd(Utils.jsTryInt("cmd", obj));
			vo.setBagType(Utils.jsTryInt("bagType", obj));
			vo.setOperation(Utils.jsTryInt("operation", obj));
			vo.setBagId(Utils.jsTryStr("bagId", obj));
			vo.setBagFolder(Utils.jsTryStr("bagFolder", obj));
			// The tick is the wall-clock time of parsing in milliseconds, not a value taken from
			// the JSON.
			vo.setCreateTick(System.currentTimeMillis());
			return vo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
