/*
 * Holds the request values for a form built around a jsid, name, comments and jsjb, plus cx_ query
 * values, bj_ values and two lists for the page to read. Struts fills the form through the
 * setters, and pages read it back through the getters. Each setter and getter touches only its own
 * field, so the order of those calls does not matter. The jsid, name, comments, jsjb and cx_jb
 * getters turn null into an empty string. The other cx_ getters, the bj_ getters and both list
 * getters pass null through, so callers must check those values for null.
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

public class JsActionForm extends BaseForm implements Serializable{

	private static final long serialVersionUID = 1L;
	private String jsid;
	private String name;
	private String comments;
	private String jsjb;
	private String cx_js;
	private String cx_mc;
	private String cx_jb;
	private String bj_js;
	private String bj_jsmc;
	private List jbList;
	private List jbdmList;
	
	public String getJsjb() {
		// Null becomes an empty string, so an unset jsjb and one set to "" read the same and
		// string methods can be called on the result.
		return jsjb==null?"":jsjb;
	}
	public void setJsjb(String jsjb) {
		this.jsjb = jsjb;
	}
	public List getJbdmList() {
		// Returns the stored list itself, or null when it was never set; nothing here substitutes
		// an empty list.
		return jbdmList;
	}
	public void setJbdmList(List jbdmList) {
		this.jbdmList = jbdmList;
	}
	public List getJbList() {
		return jbList;
	}
	public void setJbList(List jbList) {
		this.jbList = jbList;
	}
	public String getCx_jb() {
		return cx_jb==null?"":cx_jb;
	}
	public void setCx_jb(String cx_jb) {
		this.cx_jb = cx_jb;
	}
	public void setJsid(String jsid){
		this.jsid=jsid;
	}
	public String getJsid(){
		return jsid==null?"":jsid;
	}

	
	public void setName(String name){
		this.name=name;
	}
	public String getName(){
		return name==null?"":name;
	}

	
	public void setComments(String comments){
		this.comments=comments;
	}
	
	public void setCx_js(String cx_js){
		this.cx_js=cx_js;
	}
	
	public void setCx_mc(String cx_mc){
		this.cx_mc=cx_mc;
	}
	
	public void setBj_js(String bj_js){
		this.bj_js=bj_js;
	}
	
	public void setBj_jsmc(String bj_jsmc){
		this.bj_jsmc=bj_jsmc;
	}
	
	
	public String getComments(){
		return comments==null?"":comments;
	}

	
	public String getCx_js(){
		// Returns null when unset, unlike the getters above that default to "".
		return cx_js;
	}
	
	public String getCx_mc(){
		return cx_mc;
	}
	
	
	public String getBj_js(){
		return bj_js;
	}
	public String getBj_jsmc(){
		return bj_jsmc;
	}
	/**
	 * Returns null, which Struts treats as no errors, so every submission passes this form's
	 * validation.
	 */
	public ActionErrors validate(ActionMapping actionMapping, 
			HttpServletRequest httpServletRequest) {
		return null;
	}

	/**
	 * Empty, so if an instance is reused, fields keep their earlier values whenever a request
	 * leaves them out.
	 */
	public void reset(ActionMapping actionMapping, 
			HttpServletRequest servletRequest) {
	}

	/**
	 * Only delegates to default serialization, so every field is written and read as usual; the
	 * List fields serialize only if their elements are serializable.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException { 
		ois.defaultReadObject();    
	}

	private void writeObject(ObjectOutputStream oos) throws IOException { 
		oos.defaultWriteObject(); 
	}

}
