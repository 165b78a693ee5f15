/*
 * Holds one signed-in user's state: identity and department, page size, forms kept for reading and
 * for going back a step, and the role-business grants in ywList. getBusinessPrivilege and the
 * url-based makeupSjqx join ywList with the system business table from LoginFilter.get_mapYw() by
 * ywid. The action-only makeupSjqx reads sjqxMap instead. Any rule found goes through
 * makeupSjqxSql, which fills in placeholders and splices the rule into the caller's SQL.
 */
package peltarel.frame.sso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import peltarel.frame.util.Tools;
import peltarel.frame.vo.qxgl_client;
import peltarel.frame.vo.qxgl_jsyw;
import peltarel.frame.vo.qxgl_yw;

/**
 * 用户信息的Java Bean，包括用户ID、角色、业务权限等信息
 */

public class UserData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Zero means unset, and getPageSize then reports 15.
	 */
	private int pageSize;
	
	private String ssoYhid;

	//用户权限Map，用于存放业务操作Action权限Map，prefix + action作为KEY	
	private Map userMap;

	//按照业务数据权限查询，key=url，value = sjqx_sql
	private Map<String,String> sjqxMap = new Hashtable<String,String>();

	//用户待选的业务操作权限
	private List<qxgl_jsyw> ywList;
		
	private String privilege;

	/**
	 * makeupSjqxSql substitutes yhid and bmid for $yhid$ and $bmid$ in every row rule.
	 */
	private String yhid;
	private String yhxm;
	//用户所属部门代码
	private String bmid;

	//阅读数据
	private Object savedpageForm;
	private String savedpageUrl;

	//用于返回上一步查询数据
	private Object lastpageForm;
	private String lastpageUrl;

	private String gzjs;		//用户工作角色
	private String menuStr;
	private String email;
		
	/**
	 * Both collections start empty, so the permission loops run and return nothing until setYwList
	 * supplies the real grants.
	 */
	public UserData(){
		userMap = new Hashtable();
		ywList = new ArrayList<>();
	}
	
	public String getSsoYhid() {
		return ssoYhid==null?"":ssoYhid;
	}
	public void setSsoYhid(String ssoYhid) {
		this.ssoYhid = ssoYhid;
	}

	public Map getUserMap(){
		return userMap;
	}
	
	//返回有用的业务权限列表
	public List<qxgl_client> getBusinessPrivilege(){

		List<qxgl_client> listClient = new ArrayList<qxgl_client>();

		// The map is read through a Hashtable cast below, so get_mapYw must return a Hashtable
		// here.
		Map mapYw = LoginFilter.get_mapYw();	//系统业务url列表

		//赋值业务定义的Action权限
		for( int i=0; i<ywList.size(); ++i ){
			qxgl_jsyw voJsyw = ywList.get( i );
			qxgl_yw voYw = null;

			//寻找业务对应的URL
			Enumeration er = ((Hashtable)mapYw).elements();
			while( er.hasMoreElements() ){
				voYw = (qxgl_yw)er.nextElement();
				if( voYw.getYwid() != voJsyw.getYwid() ) continue;

				String bussinessKey = voYw.getUrl();
				// A url that is empty or starts with '/' is passed over, and the scan keeps
				// looking for another business with the same ywid.
				if( bussinessKey.startsWith( "/" ) || bussinessKey.length() == 0 ) continue;
				
				qxgl_client voClient = new qxgl_client();
				voClient.setBussinessKey( bussinessKey );
				voClient.setAction( voJsyw.getAction() );

				listClient.add( voClient );
				// Stopping at the first usable url gives each grant at most one entry.
				break;	//找到该业务对应的url
			}
		}

		return listClient;
	}

	/**
	 * Looks the rule up by action alone. A missing or blank rule returns sql unchanged, and only
	 * $bmid$ and $yhid$ are filled in.
	 */
	public String makeupSjqx( String action, String sql ){

		String sjqx = sjqxMap.get( action );
		if( sjqx==null || sjqx.trim().equals("") ) return sql;

		return makeupSjqxSql( sjqx, sql, null );
	}

	public String makeupSjqx( String ywUrl, String action, String sql ){
		return makeupSjqx( ywUrl, action, sql, null );
	}

	/**
	 * Finds the business by url, then takes the first grant in ywList with the same ywid, an equal
	 * action and a non-blank rule; later matches are ignored. An unknown url, or no matching
	 * grant, returns sql unchanged.
	 */
	public String makeupSjqx( String ywUrl, String action, String sql, Map paraMap ){

		Map mapYw = LoginFilter.get_mapYw();	//系统业务url列表
		qxgl_yw voYw = (qxgl_yw)mapYw.get( ywUrl );
		if( voYw == null ) return sql;	//无对应业务
		int ywid = voYw.getYwid();

		for( int i=0; i<ywList.size(); ++i ){
			qxgl_jsyw vo = ywList.get( i );
			
			if( vo.getYwid() != ywid ) continue;
			if( !vo.getAction().equals( action ) ) continue;
			if( vo.getSjqxSql() == null || vo.getSjqxSql().trim().length() <= 0) continue;
			
			return makeupSjqxSql( vo.getSjqxSql(), sql, paraMap );
		}

		return sql;
	}

	private String makeupSjqxSql( String sjqxStr, String sqlStr, Map paraMap ){

		//替换预定义的用户的条件
		sjqxStr = Tools.replaceAll( sjqxStr, "$bmid$", bmid );
		sjqxStr = Tools.replaceAll( sjqxStr, "$yhid$", yhid );

		if( paraMap != null ){

			// Each key is replaced literally by its value, so keys and values must be Strings.
			// With overlapping keys, the result depends on the map's iteration order.
			Iterator i = paraMap.keySet().iterator();
			while( i.hasNext() ){
				String para = (String)i.next();
				sjqxStr = Tools.replaceAll( sjqxStr, para, (String)paraMap.get( para ) );
			}
		}

		// Keywords are searched in an upper-cased copy, and the pieces are cut from sqlStr at
		// those positions, so the caller's case is kept. An empty sqlStr yields just 'WHERE ' plus
		// the rule.
		String sql = sqlStr.toUpperCase();
		if( sql.length() > 0 ){

			// Without a WHERE, the rule leads the text: 'ORDER BY b' becomes 'WHERE <rule> ORDER
			// BY b'.
			if( sql.indexOf( "WHERE " ) == -1 ){
				return "WHERE " + sjqxStr + " " + sqlStr;
			}

			// With a WHERE present, the original condition is put in parentheses and the rule is
			// ANDed before GROUP BY, otherwise before ORDER BY, otherwise at the end. For example,
			// "WHERE a=1 OR c=2 ORDER BY b" becomes "WHERE (a=1 OR c=2) AND <rule>  ORDER BY b".
			int where = sql.indexOf( "WHERE " ) + 6;
			int index = sql.indexOf( " GROUP BY " );
			if( index != -1 ){
				return sqlStr.substring( 0, where ) + "(" + sqlStr.substring( where, index ) + ") AND " + sjqxStr + " " + sqlStr.substring( index );
			}

			index = sql.indexOf( " ORDER BY " );
			if( index != -1 ){
				return sqlStr.substring( 0, where ) + "(" + sqlStr.substring( where, index ) + ") AND " + sjqxStr + " " + sqlStr.substring( index );
			}
		
			// This check always succeeds, because a WHERE was found above: 'WHERE a=1' becomes
			// 'WHERE (a=1) AND <rule>'.
			index = sql.indexOf( "WHERE " );
			if( index != -1 ){
				return sqlStr.substring( 0, where ) + "(" + sqlStr.substring( where ) + ") AND " + sjqxStr;
			}
		}

		//该页面没有原始的Where条件
		return "WHERE " + sjqxStr;
	}

	/**
	 * Returns the live map, which is how callers store the action rules read by makeupSjqx(action,
	 * sql).
	 */
	public Map getSjqxMap(){
		return sjqxMap;
	}

	public Object getSavedpageForm() {
		return savedpageForm;
	}

	public void setSavedpageForm(Object savedpageForm) {
		this.savedpageForm = savedpageForm;
	}

	public String getSavedpageUrl() {
		return savedpageUrl;
	}

	public void setSavedpageUrl(String savedpageUrl) {
		this.savedpageUrl = savedpageUrl;
	}

	public Object getLastpageForm() {
		return lastpageForm;
	}

	public void setLastpageForm(Object lastpageForm) {
		this.lastpageForm = lastpageForm;
	}

	public String getLastpageUrl() {
		return lastpageUrl;
	}

	public void setLastpageUrl(String lastpageUrl) {
		this.lastpageUrl = lastpageUrl;
	}
	
	public void setPrivilege( String privilege ){
		this.privilege = privilege;
	}
	
	public void setPageSize( int size ){
		pageSize = size;
	}

	public void setYhxm( String yhxm ){
		this.yhxm = yhxm;
	}
	
	public void setYhid( String yhid ){
		this.yhid = yhid;
	}
	
	public void setGzjs( String gzjs ){
		this.gzjs = gzjs;
	}
	
	public void setBmid( String bmid ){
		this.bmid = bmid;
	}
	
	public void setYwList( List ywList ){
		this.ywList = ywList;
	}
	
	public void setMenuStr( String menuStr ){
		this.menuStr = menuStr;
	}

	public void setEmail( String email ){
		this.email = email;
	}
	
	public String getPrivilege(){
		return privilege==null?"":privilege;
	}
	
	public int getPageSize(){
		return pageSize==0?15:pageSize;
	}
	
	public String getBmid(){
		return bmid==null?"":bmid;
	}
	
	public String getGzjs(){
		return gzjs==null?"":gzjs;
	}
	
	public String getYhid(){
		return yhid==null?"":yhid;
	}
	
	public String getYhxm(){
		return yhxm==null?"":yhxm;
	}
	
	public List<qxgl_jsyw> getYwList(){
		return ywList;
	}
	
	public String getMenuStr(){
		return menuStr;
	}
	
	public String getEmail(){
		return email;
	}
}
