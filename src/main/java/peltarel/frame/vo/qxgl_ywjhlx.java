/*
 * Serializable activation-type record pairing an action string and comments with a ywid; its
 * string getters return "" for null.
 */
package peltarel.frame.vo;

import java.io.Serializable;

/**
 * 业务激活类型VO
 */
public class qxgl_ywjhlx implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String 	action;
	/**
	 * Reads as 0 until setYwid is called.
	 */
	private int  	ywid;
	private String 	comments;
	public void setAction(String action)
	{
		this.action = action;
	}
	public String getAction()
	{
		return action==null?"":action;
	}
	public void setYwid(int ywid)
	{
		this.ywid = ywid;
	}
	public int getYwid()
	{
		return ywid;
	}
	public void setComments(String comments)
	{
		this.comments = comments;
	}
	public String getComments()
	{
		return comments==null?"":comments;
	}
	
	
}
