/*
 * Only the implicit no-argument constructor exists, so label, lName and the inherited fields are
 * filled by assignment.
 */
package com.talnolia.jobs;

/**
 * A conversation of the message centre: label is the peer, group or kind it gathers, lName its
 * name; the conversations store reads its rows as MessageItem.
 */
public class MessageItem extends Message2 {

	private static final long serialVersionUID = 1L;

	public String label;
	public String lName;
}
