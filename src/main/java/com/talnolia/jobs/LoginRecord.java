/*
 * A plain FinalDb row for the last login, with a no-argument constructor and an int id that only
 * setId changes.
 */
package com.talnolia.jobs;

/**
 * The account last logged in, stored with FinalDb so the login screen can fill it in.
 */
public class LoginRecord {

	private int id;
	public String arccount;
	public String prassWord;
	public String uid;
	public String loginStatus;

	public LoginRecord() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Getters exist only for the account and the login status; the other fields are read directly.
	 */
	public String getArccount() {
		return arccount;
	}

	public String getLoginStatus() {
		return loginStatus;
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

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

}
