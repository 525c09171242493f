/*
 * Holds one message in public fields that other code reads and writes directly. The fields are
 * filled either by the seven-argument constructor, which leaves senderName, head, sRName and
 * newitems unset, or from a JSON object, one key per field.
 */
package com.talnolia.jobs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of the message centre, as a push delivers it and the message stores keep it. In JSON
 * its keys are its field names.
 */
public class Message2 implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String uid;
	public String senderId;
	public String senderName;
	public String content;
	public String time;
	public String type;
	public String is_send;
	public String head;
	public String sRName;
	public int newitems;

	public Message2() {
	}

	/** mid is the message's id, fromto_id its sender, created its time and mtype its type. */
	public Message2(String uid, String mid, String fromto_id, String content, String created, String is_send,
			String mtype) {
		this.uid = uid;
		this.id = mid;
		this.senderId = fromto_id;
		this.content = content;
		this.time = created;
		this.is_send = is_send;
		this.type = mtype;
	}

	public Message2(JSONObject json) throws JSONException {
		// With a null fallback, a missing key leaves its field null instead of an empty string.
		id = json.optString("id", null);
		uid = json.optString("uid", null);
		senderId = json.optString("senderId", null);
		senderName = json.optString("senderName", null);
		content = json.optString("content", null);
		time = json.optString("time", null);
		type = json.optString("type", null);
		is_send = json.optString("is_send", null);
		head = json.optString("head", null);
		sRName = json.optString("sRName", null);
		// A missing or non-numeric newitems gives 0.
		newitems = json.optInt("newitems");
	}
}
