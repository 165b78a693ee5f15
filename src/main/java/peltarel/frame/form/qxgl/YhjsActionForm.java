/*
 * Holds request values for a page that pairs a jsid with a yhid. It also carries a yhmc, cx_ query
 * values for yhid, yhmc, bm and gzjs, bj_ values and a jsList. Setters and getters each touch one
 * field, so the order of those calls does not matter. Only getJsid and getYhid turn null into "".
 * Every other getter, the jsList getter included, returns null when nothing was set.
 */
package peltarel.frame.form.qxgl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

import peltarel.frame.form.BaseForm;

public class YhjsActionForm extends BaseForm implements Serializable{

	private static final long serialVersionUID = 1L;
	private String jsid;
	private String yhid;
	private String cx_yhid;
	private String cx_yhmc;
	private String cx_bm;
	private String cx_gzjs;
	private String bj_jsid;
	private String bj_jsmc;
	private List jsList;
	private String yhmc;
	
	public void setJsid(String jsid){
		this.jsid=jsid;
	}
	public String getJsid(){
		// Returns "" for null, so a caller can compare or trim the result without a null check.
		return jsid==null?"":jsid;
	}

	
	public void setYhid(String yhid){
		this.yhid=yhid;
	}
	public String getYhid(){
		return yhid==null?"":yhid;
	}

	
	public void setCx_yhid(String cx_yhid){
		this.cx_yhid=cx_yhid;
	}
	
	public void setCx_yhmc(String cx_yhmc){
		this.cx_yhmc=cx_yhmc;
	}
	
	public void setCx_bm(String cx_bm){
		this.cx_bm=cx_bm;
	}
	
	public void setCx_gzjs(String cx_gzjs){
		this.cx_gzjs=cx_gzjs;
	}
	
	
	public void setBj_jsid(String bj_jsid){
		this.bj_jsid=bj_jsid;
	}
	
	public void setJsList(List jsList){
		this.jsList=jsList;
	}
	
	
	public void setYhmc(String yhmc){
		this.yhmc=yhmc;
	}
	
	public void setBj_jsmc(String bj_jsmc){
		this.bj_jsmc=bj_jsmc;
	}
	
	public String getCx_yhid(){
		// The cx_ and bj_ getters return the raw field, so an omitted value reads as null.
		return cx_yhid;
	}
	
	public String getCx_yhmc(){
		return cx_yhmc;
	}
	
	public String getCx_bm(){
		return cx_bm;
	}
	
	public String getCx_gzjs(){
		return cx_gzjs;
	}


	
	public String getBj_jsid(){
		return bj_jsid;
	}
	

	public List getJsList(){
		// Unlike the list getters of JsywActionForm and YhActionForm, this returns null when
		// unset, so iterating over it needs a null check.
		return jsList;
	}
	
	public String getYhmc(){
		return yhmc;
	}
	
	public String getBj_jsmc(){
		return bj_jsmc;
	}
	/**
	 * A null result means no errors to Struts, so this form always passes validation.
	 */
	public ActionErrors validate(ActionMapping actionMapping, 
			HttpServletRequest httpServletRequest) {
		return null;
	}

	/**
	 * Empty, so a reused instance keeps old values for fields a request leaves out.
	 */
	public void reset(ActionMapping actionMapping, 
			HttpServletRequest servletRequest) {
	}

	/**
	 * Only default serialization; jsList must hold serializable elements to be written.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException { 
		ois.defaultReadObject();    
	}

	private void writeObject(ObjectOutputStream oos) throws IOException { 
		oos.defaultWriteObject(); 
	}

}
