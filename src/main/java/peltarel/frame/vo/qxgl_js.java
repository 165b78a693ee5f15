/*
 * Serializable holder of four string fields whose getters return "" in place of null, plus
 * getJbmc, which turns the jbdm code into a display name through the shared CacheManager.
 */
package peltarel.frame.vo;

import java.io.Serializable;

import peltarel.frame.sso.CacheManager;

public class qxgl_js implements Serializable
{
	
	private static final long serialVersionUID = -2091965691381511512L;
	private String jsid;
	private String name;
	private String comments;
	private String jbdm;
	
	/**
	 * 角色级别代码
	 */
	public String getJbdm() {
		return jbdm==null?"":jbdm;
	}
	
	/**
	 * Passes the raw jbdm, which may be null, to the lookup under the "FRAME_JSJB" key, not the
	 * blank-substituted value from getJbdm.
	 */
	public String getJbmc(){
		return CacheManager.getCodeName("FRAME_JSJB", jbdm);
	}
	public void setJbdm(String jbdm) {
		this.jbdm = jbdm;
	}
	public void setJsid(String jsid)
	{
		this.jsid=jsid;
	}
	public String getJsid()
	{
		return jsid==null?"":jsid;
	}
	
	public void setName(String name)
	{
		this.name=name;
	}
	public String getName()
	{
		return name==null?"":name;
	}
	
	public void setComments(String comments)
	{
		this.comments=comments;
	}
	public String getComments()
	{
		return comments==null?"":comments;
	}
	
}
