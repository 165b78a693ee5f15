/*
 * Serializable code-table row holding a code, its name and type, a parent code with a display
 * form, seven spare sx strings, an int sn and the lrr, lrrq, xgr and xgrq fields. String getters
 * for the main fields return "" for null.
 */
package peltarel.frame.vo;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 代码表对应VO
 */
public class xtwh_dm implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String dm;
	private String dmmc;
	private String lx;
	/**
	 * A fresh object reports "Y" until setSyz changes it; setSyz(null) then makes getSyz return ""
	 * rather than restoring "Y".
	 */
	private String syz="Y";
	private String sjdm;
	private String sjdmStr;
	private String sx1;
	private String sx2;
	private String sx3;
	private String sx4;
	private String sx5;
	private String sx6;
	private String sx7;
	
	/**
	 * These four fields have plain getters that return null when unset, unlike the
	 * blank-substituting getters below.
	 */
	private String lrr;
	private Timestamp lrrq;
	private String xgr;
	private Timestamp xgrq;
	private int sn;
	public void setSn(int sn)
	{
		this.sn=sn;
	}
	public int getSn()
	{
		return sn;
	}
	public String getLrr() {
		return lrr;
	}
	public void setLrr(String lrr) {
		this.lrr = lrr;
	}
	public Timestamp getLrrq() {
		return lrrq;
	}
	public void setLrrq(Timestamp lrrq) {
		this.lrrq = lrrq;
	}
	public String getXgr() {
		return xgr;
	}
	public void setXgr(String xgr) {
		this.xgr = xgr;
	}
	public Timestamp getXgrq() {
		return xgrq;
	}
	public void setXgrq(Timestamp xgrq) {
		this.xgrq = xgrq;
	}
	public void setDm(String dm)
	{
		this.dm=dm;
	}
	public String getDm()
	{
		return dm==null?"":dm;
	}
	public void setDmmc(String dmmc)
	{
		this.dmmc=dmmc;
	}
	public String getDmmc()
	{
		return dmmc==null?"":dmmc;
	}
	public void setLx(String lx)
	{
		this.lx=lx;
	}
	public String getLx()
	{
		return lx==null?"":lx;
	}
	public void setSyz(String syz)
	{
		this.syz=syz;
	}
	public String getSyz()
	{
		return syz==null?"":syz;
	}
	public void setSjdm(String sjdm)
	{
		this.sjdm=sjdm;
	}
	public String getSjdm()
	{
		return sjdm==null?"":sjdm;
	}
	
	public String getSjdmStr()
	{
		return sjdmStr==null?"":sjdmStr;
	}
	/**
	 * 仅在传入值非空白时设置，格式为"(上级代码)名称"
	 */
	public void setSjdmStr(String sjdmStr)
	{
		// Reads the sjdm field at call time, so setSjdm must run first: with sjdm "01" and
		// argument "X" the result is "(01)X". A blank or whitespace-only argument leaves any
		// earlier value in place, and the argument must be non-null because trim() is called on
		// it.
		if(sjdmStr.trim().length()>0)
			this.sjdmStr="("+sjdm+")"+sjdmStr;
	}
	
	public void setSx1(String sx1)
	{
		this.sx1=sx1;
	}
	public String getSx1()
	{
		return sx1==null?"":sx1;
	}
	public void setSx2(String sx2)
	{
		this.sx2=sx2;
	}
	public String getSx2()
	{
		return sx2==null?"":sx2;
	}
	public void setSx3(String sx3)
	{
		this.sx3=sx3;
	}
	public String getSx3()
	{
		return sx3==null?"":sx3;
	}
	public void setSx4(String sx4)
	{
		this.sx4=sx4;
	}
	public String getSx4()
	{
		return sx4==null?"":sx4;
	}
	public void setSx5(String sx5)
	{
		this.sx5=sx5;
	}
	public String getSx5()
	{
		return sx5==null?"":sx5;
	}
	public void setSx6(String sx6)
	{
		this.sx6=sx6;
	}
	public String getSx6()
	{
		return sx6==null?"":sx6;
	}
	public void setSx7(String sx7)
	{
		this.sx7=sx7;
	}
	public String getSx7()
	{
		return sx7==null?"":sx7;
	}
	
}
