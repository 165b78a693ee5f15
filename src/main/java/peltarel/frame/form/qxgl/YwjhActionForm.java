/*
 * Holds request values for a page linking an action string to a ywid: yw_action, txt_action,
 * bj_action, comments, a ywmc, cx_ query values and a jhlxList. Setters and getters touch one
 * field each. Only two getters guard against null: getComments returns "" and getJhlxList returns
 * a new empty ArrayList. Every other getter returns the stored value, null included.
 */
package peltarel.frame.form.qxgl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

import peltarel.frame.form.BaseForm;

public class YwjhActionForm extends BaseForm implements Serializable{

	private static final long serialVersionUID = 1L;
	private String yw_action;
	private String ywid;
	private String comments;
	private List jhlxList;
	private String bj_action;
	private String ywmc;
	private String txt_action;
	private String cx_ywmc;
	private String cx_url;
	public void setYw_action(String yw_action){
		this.yw_action=yw_action;
	}

	public String getYw_action(){
		// Returns null when unset; callers comparing actions must check for null first.
		return yw_action;
	}

	
	public void setYwid(String ywid){
		this.ywid=ywid;
	}

	public String getYwid(){
		return ywid;
	}

	
	public void setComments(String comments){
		this.comments=comments;
	}

	public void setJhlxList(List jhlxList) {
		this.jhlxList = jhlxList;
	}

	public void setBj_action(String bj_action) {
		this.bj_action = bj_action;
	}

	public void setYwmc(String ywmc) {
		this.ywmc = ywmc;
	}

	public void setTxt_action(String txt_action) {
		this.txt_action = txt_action;
	}

	public void setCx_ywmc(String cx_ywmc) {
		this.cx_ywmc = cx_ywmc;
	}

	public void setCx_url(String cx_url) {
		this.cx_url = cx_url;
	}

	public String getComments(){
		// Returns "" for null, so an omitted comment and an empty one read the same.
		return comments==null?"":comments;
	}

	public List getJhlxList(){
		// A null list yields a new empty ArrayList that is not stored, so anything added to it is
		// dropped; a list that was set is returned as the same object.
		return jhlxList==null?new ArrayList():jhlxList;
	}

	public String getBj_action() {
		return bj_action;
	}

	public String getYwmc() {
		return ywmc;
	}

	public String getTxt_action() {
		// Unlike the txt_action getter in JsywActionForm, this one returns null when unset.
		return txt_action;
	}

	public String getCx_ywmc() {
		return cx_ywmc;
	}

	public String getCx_url() {
		return cx_url;
	}

	/**
	 * Returning null means Struts sees no errors, so this form never stops a submission.
	 */
	public ActionErrors validate(ActionMapping actionMapping, 
			HttpServletRequest httpServletRequest) {
		return null;
	}

	/**
	 * Empty, so fields a request leaves out keep their earlier values on a reused instance.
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
