/*
 * Servlet filter that lets configured URLs pass and redirects requests without a logged-in user to
 * login.do. Otherwise it records the last activity time of the session and the user before passing
 * the request on. It holds static state shared by the whole application: the menu list and
 * business lookups, which refreshContextItems replaces as a whole, and the session and online-user
 * timestamp maps behind the online counts. Before each passed request it fills the user's
 * data-permission map with the SQL of the business whose URL matches the request, keyed by
 * interaction.
 */
package peltarel.frame.sso;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import peltarel.frame.util.FrameException;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.vo.qxgl_jsyw;
import peltarel.frame.vo.qxgl_yw;

/**
 * 登录检查过滤器：未登录的请求转到登录页面，并保存登录时建立的系统上下文（菜单、业务、用户）与在线用户信息
 */
public class LoginFilter implements Filter {

	//系统菜单列表
	private static Vector _vectorYwcd = new Vector();
	//业务url与业务的对照表
	private static Hashtable _mapYw = new Hashtable();
	//业务id与业务url的对照表
	private static Hashtable _mapUrl = new Hashtable();

	//session id与最近活动时间
	private static Map<String, Date> _sessionMap = new Hashtable<String, Date>();
	//用户id与最近活动时间
	private static Map<String, Date> _onlineMap = new Hashtable<String, Date>();

	/**
	 * Loads the caches once when the container starts the filter; a failure stops the filter from
	 * starting and keeps only the message.
	 */
	public void init( FilterConfig config ) throws ServletException {
		try{
			CacheManager.cacheData();
		}catch( FrameException e ){
			throw new ServletException( e.getMessage() );
		}
	}

	public void doFilter( ServletRequest req, ServletResponse resp, FilterChain chain ) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest)req;
		String webRoot = "/" + ResourceManager.getWebRoot();
		// The key is context path plus servlet path plus any path info, e.g. "/frame" + "/yh.do"
		// gives "/frame/yh.do". The no-check list and _mapYw are looked up with this form.
		String url = request.getContextPath() + request.getServletPath() + ( request.getPathInfo() == null ? "" : request.getPathInfo() );
		if( ResourceManager.getURLNoCheck( webRoot ).contains( url ) ){
			chain.doFilter( req, resp );
			return;
		}

		// getSession(false) creates no session for an anonymous request, so such requests just
		// fall through to the redirect.
		HttpSession session = request.getSession( false );
		UserData data = session == null ? null : (UserData)session.getAttribute( "FRAME_USER_DATA" );
		if( data == null ){
			( (HttpServletResponse)resp ).sendRedirect( webRoot + "/login.do" );
			return;
		}

		Date now = Calendar.getInstance().getTime();
		_sessionMap.put( session.getId(), now );
		_onlineMap.put( data.getYhid(), now );

		//当前页面业务的数据权限: key=交互, value=数据权限SQL, 供makeupSjqx(action, sql)使用
		qxgl_yw voYw = (qxgl_yw)_mapYw.get( url );
		// Cleared on every request so SQL from the previous page does not carry over; if the URL
		// belongs to no business the map stays empty.
		data.getSjqxMap().clear();
		for( qxgl_jsyw vo : data.getYwList() ){
			// Only rows of the current business that carry SQL are kept; a later row with the same
			// action overwrites an earlier one.
			if( voYw != null && vo.getYwid() == voYw.getYwid() && vo.getSjqxSql() != null )
				data.getSjqxMap().put( vo.getAction(), vo.getSjqxSql() );
		}
		chain.doFilter( req, resp );
	}

	public void destroy(){
	}

	/**
	 * Copies are swapped in under the class lock, so later changes to the caller's maps do not
	 * show here; readers holding the old references keep the old contents.
	 */
	public static synchronized void refreshContextItems( List listYwcd, Map mapYw, Map mapUrl, Map mapYh ){
		_vectorYwcd = new Vector( listYwcd );
		_mapYw = new Hashtable( mapYw );
		_mapUrl = new Hashtable( mapUrl );
	}

	public static List get_vectorYwcd(){
		return _vectorYwcd;
	}

	public static Map get_mapYw(){
		return _mapYw;
	}

	public static Map get_mapUrl(){
		return _mapUrl;
	}

	public static Map<String, Date> get_sessionMap(){
		return _sessionMap;
	}

	public static Map<String, Date> get_onlineMap(){
		return _onlineMap;
	}

	/**
	 * 最近minutes分钟内活动的session数
	 */
	public static int getOnlineActiveUserCount( int minutes ){
		// Multiplying by a long literal keeps the product in long arithmetic; for example, 5
		// minutes puts the cutoff 300000 ms before now.
		long from = System.currentTimeMillis() - minutes * 60000L;
		int count = 0;
		// Iterating a Hashtable view needs the map's own lock, or a concurrent put from doFilter
		// could break the iteration.
		synchronized( _sessionMap ){
			for( Date time : _sessionMap.values() ){
				if( time.getTime() >= from ) count++;
			}
		}
		return count;
	}

	/**
	 * 所有在线session数
	 */
	public static int getOnlineActiveUserCount(){
		// Counts every recorded session, however old its last activity.
		return _sessionMap.size();
	}
}
