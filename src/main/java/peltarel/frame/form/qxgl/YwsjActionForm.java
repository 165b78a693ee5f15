/*
 * Holds request values for a page that ties a sjqxmc and a sql_text string to a ywid. It also
 * carries a ywmc, cx_ query values and a bj_sjqxmc. Setters and getters touch one field each.
 * sjqxmc and sql_text read as "" when unset, and the other getters return null.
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

public class YwsjActionForm extends BaseForm implements Serializable{

	private static final long serialVersionUID = 1L;
	private String bj_sjqxmc;
	private String sjqxmc;
	private String ywid;
	private String sql_text;
	private String ywmc;
	private String cx_ywmc;
	private String cx_url;
	public void setSjqxmc(String sjqxmc){
		this.sjqxmc=sjqxmc;
	}
	public String getSjqxmc(){
		return sjqxmc==null?"":sjqxmc;
	}

	
	public void setYwid(String ywid){
		this.ywid=ywid;
	}
	public String getYwid(){
		// Returns null when unset, so callers comparing ywid must check for null.
		return ywid;
	}

	
	public void setSql_text(String sql_text){
		this.sql_text=sql_text;
	}
	public String getSql_text(){
		// Returns "" for null, so an omitted sql_text and an empty one cannot be told apart; a set
		// value is returned exactly as stored.
		return sql_text==null?"":sql_text;
	}
	public String getBj_sjqxmc() {
		return bj_sjqxmc;
	}
	public void setBj_sjqxmc(String bj_sjqxmc) {
		this.bj_sjqxmc = bj_sjqxmc;
	}
	
	public void setYwmc(String ywmc){
		this.ywmc=ywmc;
	}
	
	public void setCx_ywmc(String cx_ywmc){
		this.cx_ywmc=cx_ywmc;
	}
	
	public void setCx_url(String cx_url){
		this.cx_url=cx_url;
	}
	
	public String getYwmc(){
		return ywmc;
	}
	
	public String getCx_ywmc(){
		return cx_ywmc;
	}
	
	public String getCx_url(){
		return cx_url;
	}
	/**
	 * Null means no errors to Struts, so neither the sjqxmc nor the sql_text value is checked
	 * here.
	 */
	public ActionErrors validate(ActionMapping actionMapping, 
			HttpServletRequest httpServletRequest) {
		return null;
	}

	/**
	 * Empty, so on a reused instance fields omitted by a request keep their last values.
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
