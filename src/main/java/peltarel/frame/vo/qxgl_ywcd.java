/*
 * Serializable business-menu record of int ids, names, the sfjd flag and the xssx value, filled
 * entirely through setters.
 */
package peltarel.frame.vo;

import java.io.Serializable;

/**
 * 业务菜单对应VO
 */
public class qxgl_ywcd implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * The int fields cdid, fjdid, xssx and ywid read as 0 until set, so 0 cannot be told apart
	 * from an absent value here.
	 */
	private int 	cdid;
	private String 	cdmc;
	private int  	fjdid;
	private String  sfjd;
	private int     xssx;
	private int 	ywid;
	private String 	ywmc;
	private String 	fjdmc;
	public void setCdid(int cdid)
	{
		this.cdid = cdid;
	}
	public int getCdid()
	{
		return cdid;
	}
	public void setCdmc(String cdmc)
	{
		this.cdmc = cdmc;
	}
	public String getCdmc()
	{
		return cdmc==null?"":cdmc;
	}
	public void setFjdid(int fjdid)
	{
		this.fjdid = fjdid;
	}
	public int getFjdid()
	{
		return fjdid;
	}
	public void setSfjd(String sfjd)
	{
		this.sfjd = sfjd;
	}
	public String getSfjd()
	{
		return sfjd==null?"":sfjd;
	}
	public void setXssx(int xssx)
	{
		this.xssx = xssx;
	}
	public int getXssx()
	{
		return xssx;
	}
	
	public void setYwid(int ywid)
	{
		this.ywid = ywid;
	}
	public void setYwmc(String ywmc)
	{
		this.ywmc = ywmc;
	}
	/**
	 * @param fjdmc the fjdmc to set
	 */
	public void setFjdmc(String fjdmc) {
		this.fjdmc = fjdmc;
	}
	public int getYwid()
	{
		return ywid;
	}
	/**
	 * getYwmc and getFjdmc return the raw field and can be null, while getCdmc and getSfjd
	 * substitute "".
	 */
	public String getYwmc()
	{
		return ywmc;
	}
	/**
	 * @return the fjdmc
	 */
	public String getFjdmc() {
		return fjdmc;
	}
}
