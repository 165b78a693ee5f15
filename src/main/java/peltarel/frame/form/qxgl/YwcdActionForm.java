/*
 * Holds the values of one menu entry from its form: cdid, name, parent node id, child flag,
 * display order and linked ywid. It also carries bj_ and cx_ values and three lists for the page
 * to read. Only getCdmc and getSfjd turn null into "", and the other String getters return null.
 * All three list getters return a new empty ArrayList when their list is unset, so pages can
 * iterate them without a null check.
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

public class YwcdActionForm extends BaseForm implements Serializable{

	private static final long serialVersionUID = 1L;
	private String cdid;
	private String cdmc;//菜单名称
	private String fjdid;//父节点id
	private String sfjd;//是否有子节点
	/**
	 * Display order is kept as a String, so compared as text "10" sorts before "9"; convert it
	 * before a numeric comparison.
	 */
	private String xssx;//显示顺序
	private String ywid;//菜单对应的业务id
	private String bj_cdid;
	private String bj_cdmc;
	private String cx_cdmc;
	private String cx_fjdid;
	private List fjdList;//父节点列表
	private List ywList;//业务名称列表
	private List cx_fjdList;
	
	public void setCdid(String cdid){
		this.cdid=cdid;
	}
	
	public String getCdid(){
		// Returns null, not "", when unset, unlike the name getter below.
		return cdid;
	}

	public void setCdmc(String cdmc){
		this.cdmc=cdmc;
	}

	public String getCdmc(){
		return cdmc==null?"":cdmc;
	}

	
	public void setFjdid(String fjdid){
		this.fjdid=fjdid;
	}

	public String getFjdid(){
		// Returns null when unset, so a caller can tell a missing parent id from an empty one.
		return fjdid;
	}

	
	public void setSfjd(String sfjd){
		this.sfjd=sfjd;
	}

	public String getSfjd(){
		// Returns "" for null, so a missing child flag and an empty one read the same.
		return sfjd==null?"":sfjd;
	}

	
	public void setXssx(String xssx){
		this.xssx=xssx;
	}

	public String getXssx(){
		return xssx;
	}

	public void setYwid(String ywid){
		this.ywid=ywid;
	}
	
	
	public void setBj_cdid(String bj_cdid){
		this.bj_cdid=bj_cdid;
	}
	
	public void setCx_cdmc(String cx_cdmc){
		this.cx_cdmc=cx_cdmc;
	}
	
	public void setCx_fjdid(String cx_fjdid){
		this.cx_fjdid=cx_fjdid;
	}
	
	public void setFjdList(List fjdList){
		this.fjdList=fjdList;
	}
	
	public void setBj_cdmc(String bj_cdmc){
		this.bj_cdmc=bj_cdmc;
	}
	
	public void setYwList(List ywList){
		this.ywList=ywList;
	}
	
	public void setCx_fjdList(List cx_fjdList){
		this.cx_fjdList=cx_fjdList;
	}
	
	public String getYwid(){
		return ywid;
	}

	public String getBj_cdid(){
		return bj_cdid;
	}
	
	public String getCx_cdmc(){
		return cx_cdmc;
	}
	
	public String getCx_fjdid(){
		return cx_fjdid;
	}
	
	public List getFjdList(){
		// A null list gives a fresh empty ArrayList on each call that is never stored, so
		// additions to it are lost. A list that was set comes back as the same object.
		return fjdList==null?new ArrayList():fjdList;
	}
	
	public String getBj_cdmc(){
		return bj_cdmc;
	}
	
	public List getYwList(){
		return ywList==null?new ArrayList():ywList;
	}
	
	public List getCx_fjdList(){
		return cx_fjdList==null?new ArrayList():cx_fjdList;
	}
	
	/**
	 * Null tells Struts there are no errors, so menu input is not checked here.
	 */
	public ActionErrors validate(ActionMapping actionMapping, 
			HttpServletRequest httpServletRequest) {
		return null;
	}

	/**
	 * Empty, so on a reused instance fields that a request omits keep their previous values.
	 */
	public void reset(ActionMapping actionMapping, 
			HttpServletRequest servletRequest) {
	}

	/**
	 * Default serialization only; the three lists need serializable elements.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException { 
		ois.defaultReadObject();    
	}

	private void writeObject(ObjectOutputStream oos) throws IOException { 
		oos.defaultWriteObject(); 
	}
}
