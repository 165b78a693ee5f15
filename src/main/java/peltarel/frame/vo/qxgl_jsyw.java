package peltarel.frame.vo;

import java.io.Serializable;

/**
 * 角色业务对应VO
 */
public class qxgl_jsyw implements Serializable
{
	/**
	 * The getters for action, jsid and sjqxmc map null to an empty string. getAction_comments,
	 * getYwmc and getSjqxSql return the stored value and may give null.
	 */
	private static final long serialVersionUID = 1L;
	private String 	action;
	private String	jsid;
	/**
	 * Primitive int, so an unset ywid reads as 0 and cannot show a missing value.
	 */
	private int     ywid;
	private String  sjqxmc;
	private String  sjqxSql;
	private String  action_comments;
	private String  ywmc;
	public void setAction(String action)
	{
		this.action = action;
	}
	public String getAction()
	{
		return action==null?"":action;
	}
	public void setJsid(String jsid)
	{
		this.jsid = jsid;
	}
	public String getJsid()
	{
		return jsid==null?"":jsid;
	}
	public void setYwid(int ywid)
	{
		this.ywid = ywid;
	}
	public int getYwid()
	{
		return ywid;
	}
	public void setSjqxmc(String sjqxmc)
	{
		this.sjqxmc = sjqxmc;
	}
	/**
	 * @param action_comments the action_comments to set
	 */
	public void setAction_comments(String action_comments) {
		this.action_comments = action_comments;
	}
	/**
	 * @param ywmc the ywmc to set
	 */
	public void setYwmc(String ywmc) {
		this.ywmc = ywmc;
	}
	public String getSjqxmc()
	{
		return sjqxmc==null?"":sjqxmc;
	}
	/**
	 * @return the action_comments
	 */
	public String getAction_comments() {
		return action_comments;
	}
	/**
	 * @return the ywmc
	 */
	public String getYwmc() {
		return ywmc;
	}
	/**
	 * @param sjqxSql the sjqxSql to set
	 */
	public void setSjqxSql(String sjqxSql) {
		this.sjqxSql = sjqxSql;
	}
	/**
	 * @return the sjqxSql
	 */
	public String getSjqxSql() {
		return sjqxSql;
	}
	
}
