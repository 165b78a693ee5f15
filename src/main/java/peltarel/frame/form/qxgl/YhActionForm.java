/*
 * Holds the values of a user form: account, name, password, department code, work code, email and
 * an active flag. It also carries cx_ query values, bj_ values and four lists. Struts calls reset
 * first and then fills the form through the setters; pages read the result through the getters.
 * The active flag depends on that order, because reset clears it and only a submitted value sets
 * it again. The dep, work, name, password and yhid getters turn null into "", and the four list
 * getters return a new empty ArrayList for null. The cx_, bj_ and email getters return null.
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

public class YhActionForm extends BaseForm implements Serializable{

	private static final long serialVersionUID = 1L;
	// --------------------------------------------------------- Instance Variables

    private String dep;//部门编码
    private String name;//用户姓名
    private String password;//用户密码
    private String work;//工种及兼职
    private String yhid;//用户帐号
    private String email;
    /**
     * Starts true for a new instance, but after reset runs it stays false until setActive(true) is
     * called.
     */
    private boolean active = true;
    
    private String bj_yhid;
    private String bj_yhmc;
    
    private String cx_yhid;
    private String cx_yhmc;
    private String cx_bm;//部门编码
    /**
     * This list and the three below are read through getters that never return null.
     */
    private List bmmcList;
    private String cx_gzjs;//工种及兼职代号
    private List gzjsmcList;
    private List bmList;
    private List gzjsList;

    public void setDep(String dep){
		this.dep=dep;
	}

	public String getDep(){
		// Returns "" when unset, so an empty department code and a missing one cannot be told
		// apart.
		return dep==null?"":dep;
	}

	
	public void setWork(String work){
		this.work=work;
	}

	public String getWork(){
		return work==null?"":work;
	}

	public String getBj_yhid() {
		return bj_yhid;
	}

	public void setBj_yhid(String bj_yhid) {
		this.bj_yhid = bj_yhid;
	}

	public void setCx_yhmc(String cx_yhmc) {
		this.cx_yhmc = cx_yhmc;
	}

	public void setCx_yhid(String cx_yhid) {
		this.cx_yhid = cx_yhid;
	}

	public String getCx_yhid() {
		return cx_yhid;
	}

	public String getCx_yhmc() {
		return cx_yhmc;
	}

	/**
	 * Returning null tells Struts there are no errors, so user input is not checked here.
	 */
	public ActionErrors validate(ActionMapping actionMapping, 
			HttpServletRequest httpServletRequest) {
		return null;
	}
    
	/**
	 * Example: a request without an active parameter leaves active false after population, so
	 * isActive returns false. A request that submits a true value calls setActive(true) after this
	 * reset, so isActive returns true.
	 */
	public void reset(ActionMapping actionMapping, 
			HttpServletRequest servletRequest) {
		//复选框未勾选时不会提交，先置为false
		this.active = false;
	}    
    
	public void setName(String name){
		this.name=name;
	}

	public String getName(){
		return name==null?"":name;
	}

	
	public void setPassword(String password){
		this.password=password;
	}

	/**
	 * Returns "" rather than null when unset, so an empty string here cannot be told apart from a
	 * missing value.
	 */
	public String getPassword(){
		return password==null?"":password;
	}

	
	public void setYhid(String yhid){
		this.yhid=yhid;
	}

	
	public void setCx_bm(String cx_bm){
		this.cx_bm=cx_bm;
	}
	
	public void setCx_gzjs(String cx_gzjs){
		this.cx_gzjs=cx_gzjs;
	}
	
	public void setBmmcList(List bmmcList){
		this.bmmcList=bmmcList;
	}
	
	public void setGzjsmcList(List gzjsmcList){
		this.gzjsmcList=gzjsmcList;
	}
	
	public void setBmList(List bmList){
		this.bmList=bmList;
	}
	
	public void setGzjsList(List gzjsList){
		this.gzjsList=gzjsList;
	}
	
	
	public void setBj_yhmc(String bj_yhmc){
		this.bj_yhmc=bj_yhmc;
	}

	
	public void setEmail(String email){
		this.email=email;
	}

	
	
	public void setActive(boolean active){
		this.active=active;
	}

	public String getYhid(){
		return yhid==null?"":yhid;
	}

	
	public String getCx_bm(){
		return cx_bm;
	}
	
	public String getCx_gzjs(){
		return cx_gzjs;
	}

	public List getBmmcList(){
		// A missing list yields a new empty ArrayList on each call, and that list is not stored.
		// Adding to the result therefore only changes the form once setBmmcList has stored a real
		// list.
		return bmmcList==null?new ArrayList():bmmcList;
	}
	
	public List getGzjsmcList(){
		return gzjsmcList==null?new ArrayList():gzjsmcList;
	}
	
	public List getBmList(){
		return bmList==null?new ArrayList():bmList;
	}
	
	public List getGzjsList(){
		return gzjsList==null?new ArrayList():gzjsList;
	}
	
	public String getBj_yhmc(){
		return bj_yhmc;
	}

	
	public String getEmail(){
		// Returns null when unset, unlike the name, password and account getters.
		return email;
	}

	
	/**
	 * Reflects whichever ran last of reset and setActive; read before population, it gives the
	 * value reset left.
	 */
	public boolean isActive(){
		return active;
	}
	

	/**
	 * Default serialization writes every non-transient field; the four lists need serializable
	 * elements.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException { 
		ois.defaultReadObject();    
	}

	private void writeObject(ObjectOutputStream oos) throws IOException { 
		oos.defaultWriteObject(); 
	}

}
