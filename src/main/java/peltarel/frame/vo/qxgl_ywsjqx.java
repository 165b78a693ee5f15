/*
 * Serializable record pairing a sjqxmc name and a SQL text with a ywid; both string getters return
 * "" for null.
 */
package peltarel.frame.vo;

import java.io.Serializable;

/**
 * 业务数据权限VO
 */
public class qxgl_ywsjqx implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String 	sjqxmc;
	private int  	ywid;
	private String 	sql_text;
	public void setSjqxmc(String sjqxmc)
	{
		this.sjqxmc = sjqxmc;
	}
	public String getSjqxmc()
	{
		return sjqxmc==null?"":sjqxmc;
	}
	public void setYwid(int ywid)
	{
		this.ywid = ywid;
	}
	public int getYwid()
	{
		return ywid;
	}
	public void setSql_text(String sql_text)
	{
		this.sql_text = sql_text;
	}
	/**
	 * Returns "" rather than null, so a caller that concatenates the text never gets the word
	 * null.
	 */
	public String getSql_text()
	{
		return sql_text==null?"":sql_text;
	}
	
	
}
