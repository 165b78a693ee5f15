/*
 * Serializable user record whose plain string getters mostly return "" for null, so callers can
 * print them directly. The three external fields hold a login certificate, an arbitrary user
 * object and a role id from outside, and their getters return whatever was stored, null included.
 * getDecodePassword and getActiveStr derive an encoded or display value from the stored password
 * and active flag without changing either field.
 */
package peltarel.frame.vo;

import java.io.Serializable;

import peltarel.frame.util.Tools;

/**
 * 用户表对应VO
 */
public class qxgl_yh implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String yhid;
	private String name;
	private String password;
	private String email;
	private String active;
	private String dep;
	private String work;
	private String externalLoginCert;
	
	private Object externalUser=null;
	private String externalJsid=null;
	
	
	public String getExternalLoginCert() {
		return externalLoginCert;
	}

	public void setExternalLoginCert(String externalLoginCert) {
		this.externalLoginCert = externalLoginCert;
	}

	public Object getExternalUser() {
		return externalUser;
	}
	
	public void setExternalUser(Object externalUser) {
		this.externalUser = externalUser;
	}
	
	public String getExternalJsid() {
		return externalJsid;
	}

	public void setExternalJsid(String externalJsid) {
		this.externalJsid = externalJsid;
	}

	public void setDep(String dep)
	{
		this.dep=dep;
	}
	public String getDep()
	{
		return dep==null?"":dep;
	}
	public void setName(String name)
	{
		this.name=name;
	}
	public String getName()
	{
		return name==null?"":name;
	}
	public void setPassword(String password)
	{
		this.password=password;
	}
	public String getPassword()
	{
		return password==null?"":password;
	}
	/**
	 * 密码经Tools.encryptBase64处理后的结果
	 */
	public String getDecodePassword(){
		// A null password yields "" rather than being encoded; otherwise the bytes from
		// getBytes(), in the platform default charset, go through Tools.encryptBase64.
		if(password==null){
			return "";
		}
		return Tools.encryptBase64(password.getBytes());
	}
	public void setWork(String work)
	{
		this.work=work;
	}
	public String getWork()
	{
		return work==null?"":work;
	}
	public void setYhid(String yhid)
	{
		this.yhid=yhid;
	}
	public String getYhid()
	{
		return yhid==null?"":yhid;
	}
	public void setEmail(String email)
	{
		this.email=email;
	}
	public void setActive(String active)
	{
		this.active=active;
	}
	public String getEmail()
	{
		return email==null?"":email;
	}
	public String getActive()
	{
		return active;
	}
	public String getActiveStr()
	{
		// Only an exact, case-sensitive "Y" counts as 有效; null, "y" or any other value gives 无效.
		if(active!=null&&active.equals("Y"))
			return "有效";
		return "无效";
	}
}
