/*
 * Carries request values for a page that works with a jsid, a ywid, an action text and a sjqxmc,
 * plus cx_ query values, bj_ values and three lists for display. The setters store values as
 * given, and each getter reads back one field. None of the three list getters returns null: when a
 * list is missing, the getter hands back a new empty ArrayList. The String getters differ.
 * txt_action, jsid and sjqxmc default to "", while the rest return null.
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

public class JsywActionForm extends BaseForm implements Serializable{

	private static final long serialVersionUID = 1L;
	private String txt_action;
	private String jsid;
	private String ywid;
	private String sjqxmc;
	private String cx_jsid;
	private String cx_jsmc;
	private String jsmc;
	private String bj_ywid;
	private List ywList;
	private List actionList;
	private List sjqxList;
	private String bj_action;
	
	public void setTxt_action(String txt_action){
		this.txt_action=txt_action;
	}
	public String getTxt_action(){
		// Null is turned into "", so callers can call String methods on the result without a null
		// check.
		return txt_action==null?"":txt_action;
	}

	
	public void setJsid(String jsid){
		this.jsid=jsid;
	}
	public String getJsid(){
		return jsid==null?"":jsid;
	}

	
	public void setYwid(String ywid){
		this.ywid=ywid;
	}
	public String getYwid(){
		// Unlike jsid, this returns null when unset, so code comparing ywid values must guard
		// against null.
		return ywid;
	}

	
	public void setSjqxmc(String sjqxmc){
		this.sjqxmc=sjqxmc;
	}
	public String getSjqxmc(){
		return sjqxmc==null?"":sjqxmc;
	}

	
	public String getCx_jsid() {
		// Returns null when unset; only the three list getters and three of the String getters
		// substitute a default.
		return cx_jsid;
	}
	public void setCx_jsid(String cx_jsid) {
		this.cx_jsid = cx_jsid;
	}
	
	public void setCx_jsmc(String cx_jsmc){
		this.cx_jsmc=cx_jsmc;
	}

	public void setJsmc(String jsmc){
		this.jsmc=jsmc;
	}

	
	public void setBj_ywid(String bj_ywid){
		this.bj_ywid=bj_ywid;
	}
	
	public void setYwList(List ywList){
		this.ywList=ywList;
	}
	
	public void setActionList(List actionList){
		this.actionList=actionList;
	}
	
	public void setSjqxList(List sjqxList){
		this.sjqxList=sjqxList;
	}
	
	
	public void setBj_action(String bj_action){
		this.bj_action=bj_action;
	}
	
	public String getCx_jsmc(){
		return cx_jsmc;
	}
	
	public String getJsmc(){
		return jsmc;
	}

	
	public String getBj_ywid(){
		return bj_ywid;
	}
	
	public List getYwList(){
		// A null list yields a fresh empty ArrayList on each call, and items added to it are lost
		// because it is never stored. A list that was set is returned as the same object, so
		// changes to it change the form's list.
		return ywList==null?new ArrayList():ywList;
	}
	public List getActionList(){
		return actionList==null?new ArrayList():actionList;
	}
	public List getSjqxList(){
		return sjqxList==null?new ArrayList():sjqxList;
	}
	public String getBj_action(){
		return bj_action;
	}
	/**
	 * Null means Struts records no errors, so this form never blocks a submission.
	 */
	public ActionErrors validate(ActionMapping actionMapping, 
			HttpServletRequest httpServletRequest) {
		return null;
	}

	/**
	 * Does nothing, so on a reused instance any field a request omits keeps its earlier value.
	 */
	public void reset(ActionMapping actionMapping, 
			HttpServletRequest servletRequest) {
	}

	/**
	 * Uses default serialization only; the three lists must hold serializable elements for writing
	 * to succeed.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException { 
		ois.defaultReadObject();    
	}

	private void writeObject(ObjectOutputStream oos) throws IOException { 
		oos.defaultWriteObject(); 
	}

}
