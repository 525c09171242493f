/*
 * Packet carrying only a parameter list; its data stays null and it gets no id.
 */
package com.talnolia.jobs;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 携带参数列表的数据包
 */
public class ParamPacket extends Packet {
	public ParamPacket(ArrayList<BasicNameValuePair> paramList) {
		super(paramList);
	}
}
