/*
 * Serializable code-type row holding the type lx with lxmc and sjlx, seven pairs of sxNlx and
 * sxNmc strings, and the lrr, lrrq, xgr and xgrq fields. Every String getter except getLrr and
 * getXgr substitutes "" for null, and the two Timestamp getters also return the raw value.
 */
package peltarel.frame.vo;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 代码类型表对应VO
 */
public class xtwh_dmlx implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * No constructor logic: every field starts null and is filled only through the setters.
	 */
	private String lx;
	private String lxmc;
	private String sjlx;
	/**
	 * Each sxNlx and sxNmc is an independent field with no check tying one member of a pair to the
	 * other; each is set and read on its own.
	 */
	private String sx1lx;
	private String sx1mc;
	private String sx2lx;
	private String sx2mc;
	private String sx3lx;
	private String sx3mc;
	private String sx4lx;
	private String sx4mc;
	private String sx5lx;
	private String sx5mc;
	private String sx6lx;
	private String sx6mc;
	private String sx7lx;
	private String sx7mc;
	
	/**
	 * lrr, lrrq, xgr and xgrq have plain accessors with no null handling, so callers must check
	 * for null before using them.
	 */
	private String lrr;
	private Timestamp lrrq;
	private String xgr;
	private Timestamp xgrq;
	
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
	public void setLx(String lx)
	{
		this.lx=lx;
	}
	/**
	 * getLx, getLxmc and getSjlx return "" for null, so an unset value and an empty one read the
	 * same.
	 */
	public String getLx()
	{
		return lx==null?"":lx;
	}
	public void setLxmc(String lxmc)
	{
		this.lxmc=lxmc;
	}
	public String getLxmc()
	{
		return lxmc==null?"":lxmc;
	}
	public void setSjlx(String sjlx)
	{
		this.sjlx=sjlx;
	}
	public String getSjlx()
	{
		return sjlx==null?"":sjlx;
	}
	public void setSx1lx(String sx1lx)
	{
		this.sx1lx=sx1lx;
	}
	public String getSx1lx()
	{
		return sx1lx==null?"":sx1lx;
	}
	public void setSx1mc(String sx1mc)
	{
		this.sx1mc=sx1mc;
	}
	public String getSx1mc()
	{
		return sx1mc==null?"":sx1mc;
	}
	public void setSx2lx(String sx2lx)
	{
		this.sx2lx=sx2lx;
	}
	public String getSx2lx()
	{
		return sx2lx==null?"":sx2lx;
	}
	public void setSx2mc(String sx2mc)
	{
		this.sx2mc=sx2mc;
	}
	public String getSx2mc()
	{
		return sx2mc==null?"":sx2mc;
	}
	public void setSx3lx(String sx3lx)
	{
		this.sx3lx=sx3lx;
	}
	public String getSx3lx()
	{
		return sx3lx==null?"":sx3lx;
	}
	public void setSx3mc(String sx3mc)
	{
		this.sx3mc=sx3mc;
	}
	public String getSx3mc()
	{
		return sx3mc==null?"":sx3mc;
	}
	public void setSx4lx(String sx4lx)
	{
		this.sx4lx=sx4lx;
	}
	public String getSx4lx()
	{
		return sx4lx==null?"":sx4lx;
	}
	public void setSx4mc(String sx4mc)
	{
		this.sx4mc=sx4mc;
	}
	public String getSx4mc()
	{
		return sx4mc==null?"":sx4mc;
	}
	public void setSx5lx(String sx5lx)
	{
		this.sx5lx=sx5lx;
	}
	public String getSx5lx()
	{
		return sx5lx==null?"":sx5lx;
	}
	public void setSx5mc(String sx5mc)
	{
		this.sx5mc=sx5mc;
	}
	public String getSx5mc()
	{
		return sx5mc==null?"":sx5mc;
	}
	public void setSx6lx(String sx6lx)
	{
		this.sx6lx=sx6lx;
	}
	public String getSx6lx()
	{
		return sx6lx==null?"":sx6lx;
	}
	public void setSx6mc(String sx6mc)
	{
		this.sx6mc=sx6mc;
	}
	public String getSx6mc()
	{
		return sx6mc==null?"":sx6mc;
	}
	public void setSx7lx(String sx7lx)
	{
		this.sx7lx=sx7lx;
	}
	public String getSx7lx()
	{
		return sx7lx==null?"":sx7lx;
	}
	public void setSx7mc(String sx7mc)
	{
		this.sx7mc=sx7mc;
	}
	/**
	 * Like the other sxN getters, returns "" when the field was never set.
	 */
	public String getSx7mc()
	{
		return sx7mc==null?"":sx7mc;
	}
	
}
