/*
 * A plain data holder: the JSON constructor copies each key of the same name into a field, and the
 * getters and setters only read and write those fields. The private id is never read from JSON and
 * stays 0 until setId is called.
 */
package com.talnolia.jobs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user: stored with FinalDb and built from the user object that login returns.
 * In JSON its keys are its field names.
 */
public class CacheEntity implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized copies still load after compatible field changes;
	 * fields absent from the stream get their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Field names double as JSON keys in the constructor, so renaming a field means keeping its
	 * key string as it is.
	 */
	public String arccount;
	public String prassWord;
	public String uid;
	public String uname;
	public String nname;
	public String sex;
	public String head;
	public String local;
	public String sign;
	public String birth;
	public String email;
	public String phone;
	public String prof;
	public String cert;
	public String loginStatus;
	public String achievement;
	public String experience;
	public String integral;
	public int score;

	/**
	 * Leaves every field null or 0 for code that fills it through the setters.
	 */
	public CacheEntity() {
	}

	public CacheEntity(JSONObject obj) throws JSONException {
		// optString with a null fallback gives null for a missing key and turns other values into
		// text, so a numeric uid of 42 is stored as "42".
		arccount = obj.optString("arccount", null);
		prassWord = obj.optString("prassWord", null);
		uid = obj.optString("uid", null);
		uname = obj.optString("uname", null);
		nname = obj.optString("nname", null);
		sex = obj.optString("sex", null);
		head = obj.optString("head", null);
		local = obj.optString("local", null);
		sign = obj.optString("sign", null);
		birth = obj.optString("birth", null);
		email = obj.optString("email", null);
		phone = obj.optString("phone", null);
		prof = obj.optString("prof", null);
		cert = obj.optString("cert", null);
		loginStatus = obj.optString("loginStatus", null);
		achievement = obj.optString("achievement", null);
		experience = obj.optString("experience", null);
		integral = obj.optString("integral", null);
		// optInt gives 0 for a missing or unparseable value and parses numeric strings, so "12"
		// becomes 12.
		score = obj.optInt("score");
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getArccount() {
		return arccount;
	}

	public String getPrassWord() {
		return prassWord;
	}

	public String getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getNname() {
		return nname;
	}

	public String getSex() {
		return sex;
	}

	public String getHead() {
		return head;
	}

	public String getLocal() {
		return local;
	}

	public String getSign() {
		return sign;
	}

	public String getBirth() {
		return birth;
	}

	public String getLoginStatus() {
		return loginStatus;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getProf() {
		return prof;
	}

	public String getCert() {
		return cert;
	}

	/**
	 * Only score is an int; integral, achievement and experience are kept as text and are not
	 * converted.
	 */
	public int getScore() {
		return score;
	}

	public void setArccount(String arccount) {
		this.arccount = arccount;
	}

	public void setPrassWord(String prassWord) {
		this.prassWord = prassWord;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProf(String prof) {
		this.prof = prof;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

}
