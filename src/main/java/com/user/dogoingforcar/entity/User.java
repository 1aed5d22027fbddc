/*
 * Holds one user account record and fills it from a JSON object through StringToClass, copying
 * every key as a string with optString.
 */
package com.user.dogoingforcar.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户实体类
 *
 */
public class User {

	/**
	 * Reads the JSON key Id with a capital I, unlike the field's own name. Every other field
	 * matches its key exactly.
	 */
	public String id;
	//用户名
	public String UserName;
	//密码
	public String Password;
	//显示名称
	public String ShowName;
	//创建人
	public String CreateBy;
	//创建时间
	public String CreateTime;
	//修改人
	public String UpdateBy;
	//修改时间
	public String UpdateTime;
	//用户类型
	public String UserType;
	//手机号码
	public String MobiePhone;
	//令牌
	public String Token;
	//是否删除
	public String IsDelete;
	//角色列表
	public String RoleList;
	//权限列表
	public String ActionList;

	/**
	 * 将JsonObject转换为实体类User
	 */
	public static User StringToClass(String JsonString) {
		// Created before parsing, so malformed text returns a User with all fields null instead of
		// throwing.
		User user = new User();

		JSONObject jsObject;
		try {
			jsObject = new JSONObject(JsonString);

			// All values, including IsDelete, are kept as strings: a JSON true arrives as "true",
			// and a missing key as an empty string.
			user.id =jsObject.optString("Id");
			user.UserName = jsObject.optString("UserName");
			user.Password = jsObject.optString("Password");
			user.ShowName = jsObject.optString("ShowName");
			user.CreateBy = jsObject.optString("CreateBy");
			user.CreateTime = jsObject.optString("CreateTime");
			user.UpdateBy = jsObject.optString("UpdateBy");
			user.UpdateTime = jsObject.optString("UpdateTime");
			user.UserType = jsObject.optString("UserType");
			user.MobiePhone = jsObject.optString("MobiePhone");
			user.Token = jsObject.optString("Token");
			user.IsDelete = jsObject.optString("IsDelete");
			user.RoleList = jsObject.optString("RoleList");
			user.ActionList = jsObject.optString("ActionList");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return user;

	}
}
