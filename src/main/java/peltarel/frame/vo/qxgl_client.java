/*
 * Serializable pair of a business key and an interaction action; both getters return "" instead of
 * null, so callers can compare them without a null check.
 */
package peltarel.frame.vo;

import java.io.Serializable;

/**
 * 客户端业务权限VO
 */
public class qxgl_client implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String 	bussinessKey;
	private String 	action;
	public void setBussinessKey(String bussinessKey)
	{
		this.bussinessKey = bussinessKey;
	}
	public String getBussinessKey()
	{
		return bussinessKey==null?"":bussinessKey;
	}
	public void setAction(String action)
	{
		this.action = action;
	}
	public String getAction()
	{
		return action==null?"":action;
	}
}
