/*
 * Serializable pairing of a user and a role by jsid and yhid, with jsmc carried alongside.
 */
package peltarel.frame.vo;

import java.io.Serializable;

/**
 * 用户角色对应VO
 */
public class qxgl_yhjs implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String	jsid;
	private String	yhid;
	private String	jsmc; 
	public void setJsid(String jsid)
	{
		this.jsid = jsid;
	}
	public String getJsid()
	{
		return jsid==null?"":jsid;
	}
	public void setYhid(String yhid)
	{
		this.yhid = yhid;
	}
	/**
	 * @param jsmc the jsmc to set
	 */
	public void setJsmc(String jsmc) {
		this.jsmc = jsmc;
	}
	public String getYhid()
	{
		return yhid==null?"":yhid;
	}
	/**
	 * @return the jsmc
	 */
	public String getJsmc() {
		// Unlike getJsid and getYhid, returns the field as stored, so it is null when setJsmc was
		// never called.
		return jsmc;
	}
	
}
