// Stand-in for the Yuntongxun IM SDK's message (the SDK is served by no registry here): its type,
// direction, the two accounts, its text and when it was sent.
package com.yuntongxun.ecsdk;

public class ECMessage {

	public enum Type {
		TXT, VOICE, FILE, IMAGE
	}

	public enum Direction {
		SEND, RECEIVE
	}

	private final Type type;
	private Direction direction = Direction.SEND;
	String from;
	private final String to;
	private final String body;
	long msgTime;

	/** A message to send to the account "to". */
	public ECMessage(Type type, String to, String body) {
		this.type = type;
		this.to = to;
		this.body = body;
	}

	/** The copy the addressee receives. */
	ECMessage received() {
		ECMessage m = new ECMessage(type, to, body);
		m.direction = Direction.RECEIVE;
		m.from = from;
		m.msgTime = msgTime;
		return m;
	}

	public Type getType() {
		return type;
	}

	public Direction getDirection() {
		return direction;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
