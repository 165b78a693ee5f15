/*
 * Serializable business record whose getters return "" for null strings, with Str variants that
 * shorten url and comments for display and render ywid as text.
 */
package peltarel.frame.vo;

import java.io.Serializable;

/**
 * 业务表对应VO
 */
public class qxgl_yw implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String name;
	private String url;
	private int ywid;
	private String comments;
	
	public void setName(String name)
	{
		this.name=name;
	}
	public String getName()
	{
		return name==null?"":name;
	}
	public void setUrl(String url)
	{
		this.url=url;
	}
	public String getUrl()
	{
		return url==null?"":url;
	}
	public String getUrlStr()
	{
		if(url==null) return "";
		// A url longer than 40 characters keeps its first 40 and gains "...": a 45-character url
		// becomes 43 characters, and one of exactly 40 comes back unchanged.
		if(url.length()>40)
			return url.substring(0,40)+"...";
		return url;
	}
	public void setYwid(int ywid)
	{
		this.ywid=ywid;
	}
	public int getYwid()
	{
		return ywid;
	}
	public String getYwidStr()
	{
		return String.valueOf(ywid);
	}
	public void setComments(String comments)
	{
		this.comments=comments;
	}
	public String getComments()
	{
		return comments==null?"":comments;
	}
	public String getCommentsStr()
	{
		if(comments==null) return "";
		// Same rule as getUrlStr with a 20-character cutoff.
		if(comments.length()>20)
			return comments.substring(0,20)+"...";
		return comments;
	}
}
