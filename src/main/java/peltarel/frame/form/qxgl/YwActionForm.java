/*
 * Holds the values of one yw record (name, url, a numeric ywid and comments), plus cx_ query
 * values, bj_ values and the czqx and sjqx strings. Setters store a value and getters return it,
 * one field each. name, url and comments read as "" when unset, and ywid reads as 0 before any
 * set. The remaining getters return null.
 */
package peltarel.frame.form.qxgl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

import peltarel.frame.form.BaseForm;

public class YwActionForm extends BaseForm implements Serializable{

	private static final long serialVersionUID = 1L;
	// 业务名称
	private String name;
	private String url;// 业务访问url
	/**
	 * An int here while bj_ywid is a String, so a missing ywid shows as 0 rather than null and
	 * comparisons between the two need a conversion.
	 */
	private int ywid;// 业务id
	private String comments;// 业务说明
	
	private String bj_ywid;
	private String bj_ywmc;
	
	private String cx_mc;
	private String cx_url;
	private String czqx;
	private String sjqx;
	
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return name==null?"":name;
	}

	
	public void setUrl(String url){
		this.url=url;
	}
	public String getUrl(){
		return url==null?"":url;
	}

	
	public void setYwid(int ywid){
		this.ywid=ywid;
	}
	public int getYwid(){
		// Returns 0 when no value was ever set, which cannot be told apart from a real id of 0.
		return ywid;
	}

	
	public void setComments(String comments){
		this.comments=comments;
	}
	public String getComments(){
		return comments==null?"":comments;
	}


	public String getBj_ywid() {
		return bj_ywid;
	}
	public void setBj_ywid(String bj_ywid) {
		this.bj_ywid = bj_ywid;
	}
	
	public void setCx_url(String cx_url){
		this.cx_url=cx_url;
	}
	
	public void setCx_mc(String cx_mc){
		this.cx_mc=cx_mc;
	}
	
	public void setCzqx(String czqx){
		this.czqx=czqx;
	}
	
	public void setSjqx(String sjqx){
		this.sjqx=sjqx;
	}
	
	public void setBj_ywmc(String bj_ywmc){
		this.bj_ywmc=bj_ywmc;
	}
	
	public String getCx_mc(){
		// Returns null when unset; the getters from here on apply no default.
		return cx_mc;
	}
	
	public String getCx_url(){
		return cx_url;
	}
	
	public String getCzqx(){
		return czqx;
	}
	
	public String getSjqx(){
		return sjqx;
	}
	
	public String getBj_ywmc(){
		return bj_ywmc;
	}
	
	/**
	 * Returns null, so Struts finds no errors and never blocks the submission here.
	 */
	public ActionErrors validate(ActionMapping actionMapping, 
			HttpServletRequest httpServletRequest) {
		return null;
	}

	/**
	 * Empty, so ywid keeps its last value on a reused instance when a request omits it.
	 */
	public void reset(ActionMapping actionMapping, 
			HttpServletRequest servletRequest) {
	}
	
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException { 
		ois.defaultReadObject();    
	}

	private void writeObject(ObjectOutputStream oos) throws IOException { 
		oos.defaultWriteObject(); 
	}
}
