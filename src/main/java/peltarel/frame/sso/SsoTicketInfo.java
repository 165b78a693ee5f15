/*
 * Immutable, serializable holder of a single-sign-on ticket's text and the time in milliseconds it
 * was stored, which the manager checks against its timeout.
 */
package peltarel.frame.sso;

import java.io.Serializable;

/**
 * SSO票据信息：票据文本(时间戳|||用户ID|||...)与保存时间
 */
public class SsoTicketInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String text;
	private long time;

	public SsoTicketInfo( String text, long time ){
		this.text = text;
		this.time = time;
	}

	public String getText(){
		return text;
	}

	public long getTime(){
		return time;
	}
}
