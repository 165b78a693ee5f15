/*
 * Answers POSTs from other cluster nodes and from clients. A serialized-object POST returns the
 * whole ticket map to an allowed IP. Any other POST body is an action string that doAction sends
 * to cache refresh, online-user counting or one of the single-sign-on ticket handlers. init
 * decides once whether this node takes part in SSO and, if so, loads the ticket map from the first
 * peer that answers; the ticket actions are refused when that flag is off. The ticket-creating
 * paths build a '|||'-separated text that starts with a timestamp, encode it, and broadcast it as
 * an action_sso_synch_local_user_ticket action, which each receiving node handles in
 * synchLocalUserSsoTicket.
 */
package peltarel.frame.sso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import peltarel.frame.util.FrameException;
import peltarel.frame.util.HttpTools;
import peltarel.frame.util.ResourceManager;

/**
 * PURPOSE         : 负责集群中其它服务器的请求：
 *                   1. 远程集票请求
 *                   2. 远程用户缓存刷新命令
 *                   3. 获取当前在线活动用户的用户数量
 */
public class ClusterRemoteServlet extends HttpServlet {
	/**
	 * Action keys arrive as the UTF-8 request body; the keys that doAction matches by prefix may
	 * carry parameters after a ':'.
	 */
	public static final String action_refresh_cache           = "action_refresh_cache";
	public static final String action_online_user_count       = "action_online_user_count";
	
	public static final String action_sso_ask_create_ticket   = "action_sso_ask_create_ticket";
	public static final String action_sso_submit_ext_user_ticket   = "action_sso_submit_ext_user_ticket";
	public static final String action_sso_refresh_user_ticket   = "action_sso_refresh_user_ticket";
	public static final String action_sso_synch_local_user_ticket = "action_sso_synch_local_user_ticket";
	public static final String action_sso_verify_user_ticket_id   = "action_sso_verify_user_ticket_id";
	public static final String action_sso_verify_user_ticket_full = "action_sso_verify_user_ticket_full";
	
	/**
	 * Set only in init; doAction checks it before every SSO ticket action.
	 */
	private boolean isNodeOfSsoCluster = false;
	
	private static final long serialVersionUID = -1152362489212208030L;

    /**
     * void init(ServletConfig config)
     * 初始化: 集群同步集票缓存
     */
	public void init(ServletConfig config) throws ServletException {
		// A blank CODE_LX marks a node outside any SSO cluster, so no ticket map is fetched for
		// it.
		if (SsoTicketManager.CODE_LX.trim().length() != 0) {
			isNodeOfSsoCluster = true;
			
			List<String> nodeList = SsoTicketManager.getInstance().getClusterOtherNodes();
			// Peers are tried in list order, and the loop stops at the first post that succeeds,
			// so at most one peer's map is loaded; a FrameException moves on to the next peer.
			for (String url : nodeList) {
				try {
					Hashtable<String, SsoTicketInfo> map = 
						(Hashtable)HttpTools.postSerializedObject(url + "/ClusterRemoteServlet", null);
					// An empty map from the peer is not installed, which leaves the local ticket
					// map as it was.
					if (map.size() > 0) {
						SsoTicketManager.getInstance().setTicketMap(map);
					}
					System.out.println(new java.util.Date() + ", Synch ticket map from " + url + " successed!");
					break;
				} catch(FrameException e) {
					System.out.println(new java.util.Date() + ", Synch ticket map from " + url + " failed!");
					continue;
				}
			}
		} else {
			isNodeOfSsoCluster = false;
		}
	}

    /**
     * void doPost(HttpServletRequest request, HttpServletResponse response)
     * 最主要的方法:接收远程请求并处理:
     * 两个入口: 序列化对象 和 actionText
     */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// A serialized-object request asks for the ticket map, as init does on peers; every other
		// content type is read as an action string.
		if ("application/x-java-serialized-object".equals(request.getContentType())) {
			String remoteIpAddress = HttpTools.getClientIpAddr(request);
			if (remoteIpAddress == null) {
				sendResponse(response, "Invalid client!");
				return;
			}
			
			// The allowed networks come from the 'ValidSynchIP' cache entry under CODE_LX, and the
			// caller's address must fall in them before the full ticket map is written back.
			String validServerIPStr = CacheManager.getCodeSx1(SsoTicketManager.CODE_LX, "ValidSynchIP");
			if (!HttpTools.checkIpAddrNetworkList(remoteIpAddress, validServerIPStr)) {
				sendResponse(response, "Invalid client!");
				return;
			}
			
			try {
				HttpTools.sendSerializedObject(response, SsoTicketManager.getInstance().getTicketMap());
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// Reads the body one byte at a time until end of stream, then decodes the
				// collected bytes as UTF-8.
				for (int ch = request.getInputStream().read(); ch != -1; ch = request.getInputStream().read()) {
					baos.write(ch);
				}
				String action = baos.toString("UTF-8");
				if (action != null) {
	                doAction(action, request, response);
				} else {
	                sendResponse(response, "FAILED!");
				}
			} catch (Exception e) {
				sendResponse(response, "FAILED!");
			}
		}
	}

    /**
     * void doGet(HttpServletRequest request, HttpServletResponse response)
     * 不使用此种方法, 返回 Unsupport.
     */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		sendResponse(response, "Unsupport!");
	}

    /**
     * void doAction(String action, HttpServletRequest request, HttpServletResponse response)
     */
	private void doAction(String action, HttpServletRequest request, HttpServletResponse response) {
		try {
			// Only action_refresh_cache and action_sso_ask_create_ticket must match exactly; the
			// other actions match by prefix, so text after the key, such as ':payload', reaches
			// the handler unchanged.
			if (action.equals(action_refresh_cache)) {
                refreshCache(response);
			} else if (action.startsWith(action_online_user_count)) {
                sendBackOnlineUserCount(action, response);
			} else if (action.equals(action_sso_ask_create_ticket)) {
				// On a non-SSO node this throws, and the catch at the end writes the message
				// 'Invalid SSO Server!' as the response.
				if (!isNodeOfSsoCluster) {
					throw new FrameException("Invalid SSO Server!");
				}
				askCreateUserSsoTicket(action, request, response);
			} else if (action.startsWith(action_sso_submit_ext_user_ticket)) {
				if (!isNodeOfSsoCluster) {
					throw new FrameException("Invalid SSO Server!");
				}
				submitExtUserSsoTicket(action, request, response);
			} else if (action.startsWith(action_sso_refresh_user_ticket)) {
				if (!isNodeOfSsoCluster) {
					throw new FrameException("Invalid SSO Server!");
				}
				refreshUserSsoTicket(action, request, response);
			} else if (action.startsWith(action_sso_verify_user_ticket_id)) {
				if (!isNodeOfSsoCluster) {
					throw new FrameException("Invalid SSO Server!");
				}
				verifyUserSsoTicket(action, 1, request, response);
			} else if (action.startsWith(action_sso_verify_user_ticket_full)) {
				if (!isNodeOfSsoCluster) {
					throw new FrameException("Invalid SSO Server!");
				}
				verifyUserSsoTicket(action, 2, request, response);
			} else if (action.startsWith(action_sso_synch_local_user_ticket)) {
				if (!isNodeOfSsoCluster) {
					throw new FrameException("Invalid SSO Server!");
				}
				synchLocalUserSsoTicket(action, request, response);
			} else {
                sendResponse(response, "Invalid action!");
			}
		} catch(FrameException e) {
			sendResponse(response, e.getMessage());
		}
	}
	
    /**
     * 刷新票据
     */
	private void refreshUserSsoTicket(String action, HttpServletRequest request, HttpServletResponse response) {
		try {
			// Type 3 asks for the full user text of the ticket, with false and an empty address as
			// the last arguments; a result that begins with 'Invalid ' marks a rejected ticket.
			String userFullInfoStr = SsoTicketManager.getInstance().verifyUserSsoTicket(action, 3, false, "");
			if (userFullInfoStr.startsWith("Invalid ")) {
				if (ResourceManager.isDebug()) {
					System.out.println(new java.util.Date() + ", refreshUserSsoTicket: " + 
							   action.substring(action.indexOf(":") + 1) + ", Invalid ticket!");
				}
				sendResponse(response, "Invalid ticket!");
				return;
			}
			// The full user text is re-encoded and broadcast as a synch action so the other nodes
			// rewrite their copy of the ticket; the broadcast summary becomes the reply.
			String ticketEncodeStr = SsoTicketManager.getInstance().encodingText(userFullInfoStr);
			String result = SsoTicketManager.getInstance().broadcastUserSsoTicket(action_sso_synch_local_user_ticket + ":" + ticketEncodeStr);
			if (ResourceManager.isDebug()) {
				System.out.println(new java.util.Date() + ", refreshUserSsoTicket: " + userFullInfoStr + ", " + result);
			}
			sendResponse(response, result);
		} catch(Exception e) {
			if (ResourceManager.isDebug()) {
				System.out.println(new java.util.Date() + "refreshUserSsoTicket: " + e.getMessage());
			}
			sendResponse(response, e.getMessage());
		}
	}
	
    /**
     * 提供给外网调用, 把外网用户信息写入服务器
     */
	private void submitExtUserSsoTicket(String action, HttpServletRequest request, HttpServletResponse response) {
		try {
			// The action payload must parse into exactly two fields, which are used as the user id
			// and the password.
			String[] strArr = SsoTicketManager.getInstance().parseActionTextArr(action);
			if (strArr.length != 2) {
				throw new FrameException("Invalid UserId Info!");
			}
			
			if (!checkDddlUserIdAndPasswd(strArr[0], strArr[1])) {
				if (ResourceManager.isDebug()) {
					System.out.println(new java.util.Date() + ", submitExtUserSsoTicket: Invalid login!");
				}
				sendResponse(response, "Invalid login!");
				return;
			}

			// The same timestamp opens the ticket text and is also encoded and appended to the
			// reply, so the caller receives the broadcast result followed by the encoded
			// timestamp.
			String timeStampStr = String.valueOf(System.currentTimeMillis());
			
			// getBjtaxSsoUserInfo returns either '' or text that already begins with '|||', so the
			// ticket reads timestamp|||userId followed by four optional ids.
			String userTextEncode = SsoTicketManager.getInstance().encodingText(timeStampStr + "|||" + strArr[0] + 
					ExternalUserSessionInit.getInstance().getBjtaxSsoUserInfo(strArr[0]));
			String result = SsoTicketManager.getInstance().broadcastUserSsoTicket(action_sso_synch_local_user_ticket + ":" + userTextEncode);
			if (ResourceManager.isDebug()) {
				System.out.println(new java.util.Date() + ", submitExtUserSsoTicket: " + strArr[0] + ", " + result);
			}
			sendResponse(response, result + SsoTicketManager.getInstance().encodingText(timeStampStr));
		} catch(FrameException e) {
			if (ResourceManager.isDebug()) {
				System.out.println(new java.util.Date() + "submitExtUserSsoTicket: " + e.getMessage());
			}
			sendResponse(response, e.getMessage());
		}
	}
	
	/**
	 * 供外部其它外部程序调用, 以取消原有检查办税人身份SQL检查
	 */
	public static String createSsoTicketFromMobileServer(String userId, String password) {
		try {
			boolean checkDddl = true;
			
			// When the LOGIN_SSO_IMEI_ICCID token is 'TRUE', users for whom needCheckDddl returns
			// false skip the password check. These are ids with at least one matching row in
			// HLW_JL_QJTXL.
			if (ResourceManager.getTokenByName("LOGIN_SSO_IMEI_ICCID").equals("TRUE")) {
				if (!needCheckDddl(userId)) {
					checkDddl = false;
				}
			}
			
			if (checkDddl && !checkDddlUserIdAndPasswd(userId, password)) {
				if (ResourceManager.isDebug()) {
					System.out.println(new java.util.Date() + ", submitExtUserSsoTicket: Invalid login!");
				}
				return "Invalid login!";
			}

			String timeStampStr = String.valueOf(System.currentTimeMillis());
			
			String userTextEncode = SsoTicketManager.getInstance().encodingText(timeStampStr + "|||" + userId + 
					ExternalUserSessionInit.getInstance().getBjtaxSsoUserInfo(userId));
			// Unlike the servlet handlers, this broadcast is aimed at the target read from the
			// FRAME_SSO_INT/Server cache entry.
			String serverUrlStr = CacheManager.getCodeSx1("FRAME_SSO_INT", "Server");
			String result = SsoTicketManager.getInstance().broadcastUserSsoTicket(action_sso_synch_local_user_ticket + ":" + userTextEncode,
					serverUrlStr);
			if (ResourceManager.isDebug()) {
				System.out.println(new java.util.Date() + ", submitExtUserSsoTicket: " + userId + ", " + result);
			}
			// Only the exact result 'All-Failed!' counts as failure; any other broadcast result
			// returns the encoded timestamp.
			if (result.equals("All-Failed!")) {
				return "";
			} else {
				return SsoTicketManager.getInstance().encodingText(timeStampStr);
			}
		} catch(FrameException e) {
			if (ResourceManager.isDebug()) {
				System.out.println(new java.util.Date() + "submitExtUserSsoTicket: " + e.getMessage());
			}
			return "";
		}
	}
	
    /**
     * 登录成功后, 在其它成员服务器上创建和此用户相同的用户session信息.
     */
	private void askCreateUserSsoTicket(String action, HttpServletRequest request, HttpServletResponse response) {
		// The caller must already be logged in on this node, because the user comes from the
		// FRAME_USER_DATA session attribute and not from the action text.
		UserData userData = (UserData)request.getSession().getAttribute("FRAME_USER_DATA");
		if (userData == null) {
			if (ResourceManager.isDebug()) {
				System.out.println(new java.util.Date() + ", submitUserSsoTicket: Invalid login!");
			}
			sendResponse(response, "Invalid login!");
			return;
		}
		
		String timeStampStr = String.valueOf(System.currentTimeMillis());
		
		String userCaCertText = "";
		Object userCaCert = userData.getUserMap().get("ExternalLoginCert");
		if (userCaCert != null) {
			userCaCertText = userCaCert.toString();
		}
		
		// The user id fills both the second and the third field, and the fourth field holds the
		// ExternalLoginCert value, or '' when there is none.
		String userTextEncode = SsoTicketManager.getInstance().encodingText(timeStampStr + "|||" + userData.getYhid() + "|||" + userData.getYhid() + "|||" + userCaCertText);
		String result = SsoTicketManager.getInstance().broadcastUserSsoTicket(action_sso_synch_local_user_ticket + ":" + userTextEncode);
		if (ResourceManager.isDebug()) {
			System.out.println(new java.util.Date() + ", askCreateUserSsoTicket: " + userData.getYhid() + ", " + result);
		}
		sendResponse(response, result + SsoTicketManager.getInstance().encodingText(timeStampStr));
	}
	
    /**
     * 把本身服务器的用户信息同步到集群其它成员节点
     * action : key:userId|||password
     */
	private void synchLocalUserSsoTicket(String action, HttpServletRequest request, HttpServletResponse response) {
		// The sender's address is passed to SsoTicketManager together with the action; a null
		// address is rejected before any ticket work is done.
		String remoteIpAddress = HttpTools.getClientIpAddr(request);
		if (remoteIpAddress == null) {
			if (ResourceManager.isDebug()) {
				System.out.println(new java.util.Date() + ", synchLocalUserSsoTicket: Invalid client!");
			}
			sendResponse(response, "Invalid client!");
			return;
		}
		
		String result = SsoTicketManager.getInstance().synchLocalUserSsoTicket(action, remoteIpAddress);
		if (ResourceManager.isDebug()) {
			try {
				String[] textArr = SsoTicketManager.getInstance().parseActionTextArr(action);
				System.out.println(new java.util.Date() + ", synchLocalUserSsoTicket: " + textArr[0] + ", " + result);
			} catch(FrameException e) {}
		}
		sendResponse(response, result);
	}

    /**
     * 验证客户端传回的票据信息:最后的参数代表着验证的"强":1表,仅根据userId 验证,2表从客户端获取的userId|||ipAddress来验证,3表返回完整的用户信息(供refreshUserSsoTicket使用)
     */
	private void verifyUserSsoTicket(String action, int type, HttpServletRequest request, HttpServletResponse response) {
		String remoteIpAddress = HttpTools.getClientIpAddr(request);
		if (remoteIpAddress == null) {
			if (ResourceManager.isDebug()) {
				System.out.println(new java.util.Date() + ", verifyUserSsoTicket: Invalid client!");
			}
			sendResponse(response, "Invalid client!");
			return;
		}
		
		// Unlike refreshUserSsoTicket, this passes true and the real client address, for the type
		// 1 or 2 checks that doAction selected.
		String result = SsoTicketManager.getInstance().verifyUserSsoTicket(action, type, true, remoteIpAddress);
		if (ResourceManager.isDebug()) {
			System.out.println(new java.util.Date() + ", verifyUserSsoTicket: " + action.substring(action.indexOf(":") + 1) + ", " + result);
		}
		sendResponse(response, result);
	}
	
    /**
     * 最近活动的n分钟内用户数量+目前所有登录用户数量
     * action: action_online_user_count:n(分钟)
     */
	private void sendBackOnlineUserCount(String action, HttpServletResponse response) {
		// Minutes come from the text after ':', and a missing or non-numeric value keeps the
		// default of 600. For example, 'action_online_user_count:30' answers
		// 'activeInLast30:totalLoggedIn'.
		int index = action.indexOf(":");
		int minutes = 10 * 60;
		if (index != -1) {
			try {
				minutes = Integer.parseInt(action.substring(index + 1));
			} catch(Exception e) {}
		}
		String text = LoginFilter.getOnlineActiveUserCount(minutes) + ":" + LoginFilter.getOnlineActiveUserCount();
		sendResponse(response, text);
	}
	
    /**
     * 立即刷新缓存
     */
	private void refreshCache(HttpServletResponse response) {
		// A failed cacheData is retried once after about a one-second pause; if that sleep is
		// interrupted, a second one-second sleep is tried before the retry.
		try {
			CacheManager.cacheData();
		} catch(FrameException e) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				try {
					Thread.sleep(1000);
				} catch(InterruptedException e2) {}
			}
			try {
				CacheManager.cacheData();
			} catch(FrameException ex) {
				sendResponse(response, "FAILED!");
			}
		}
		sendResponse(response, "OK!");
	}
	
    /**
     * 写返回信息
     */
	private void sendResponse(HttpServletResponse response, String text) {
		// Writes the text with a line terminator, flushes, and closes the writer; write errors are
		// ignored, so the caller never sees a failure.
		java.io.PrintWriter pw = null;
		try {
			pw = response.getWriter();
			pw.println(text);
			pw.flush();
		} catch(IOException e) {
		} finally {
			if (pw != null) {
				try {
					pw.close();
				} catch(Exception e) {}
			}
		}
	}
	
	/**
	 * Posts the id and password form-encoded, with login-form-type=pwd, using the /pkmslogin.form
	 * address for the cookie side, and returns the reply body. URLEncoder.encode(String) uses the
	 * platform default charset.
	 */
	private static String checkDddl(String urlStr, String ssoId, String ssoPwd) throws Exception {
		URL url = new URL(urlStr);
		URL cookieUrl = new URL(urlStr + "/pkmslogin.form");
		String post = "username=" + URLEncoder.encode(ssoId) + "&password=" + 
				URLEncoder.encode(ssoPwd) + "&login-form-type=pwd";
		String returnStr = HttpTools.postTextWithCookie(url, cookieUrl, post);
		return returnStr;
	}
	
	private static boolean checkDddlUserIdAndPasswd(String ssoId, String ssoPwd) throws FrameException {
		// Tries each ';'-separated URL from HLW_GY_PARA/ITAM_SSO in turn. A reply containing
		// 'password' counts as a failed login and any other reply as success. Exceptions fall
		// through to the next URL, and false is returned only when no URL succeeds.
		String[] dddlUrls = CacheManager.getCodeSx1("HLW_GY_PARA", "ITAM_SSO").split(";");
		for (String url : dddlUrls) {
			try {
				String returnStr = checkDddl(url, ssoId, ssoPwd);
				if (returnStr.indexOf("password") != -1) {
					if (ResourceManager.isDebug()) {
						System.out.println("Login in bjtax itam sso failed, user " + ssoId);
					}
				} else {
					if (ResourceManager.isDebug()) {
						System.out.println("Login in bjtax itam sso successfully, user " + ssoId);
					}
					return true;
				}
			} catch (Exception e) {
			}
		}
		
		return false;
	}
	
	private static boolean needCheckDddl(String dddlUserId) throws FrameException {
		Connection con = null;
	    PreparedStatement st = null;
	    ResultSet rs = null;

		// A COUNT query returns one row, so the !rs.next() branch, which answers true (check
		// needed), is only a fallback.
		String sql = "SELECT NVL(COUNT(*), 0) VAL FROM HLWDB.HLW_JL_QJTXL WHERE DDDLZH=? AND SFXYDL='0'";

		try {
	    	con = ResourceManager.getConnection();
	    	st = con.prepareStatement(sql);
	    	st.setString(1, dddlUserId);
	    	rs = st.executeQuery();
	    	if (!rs.next()) {
	    		return true;
	    	}
	    	
			// True, meaning the credentials must be checked, when no row has this id with SFXYDL
			// '0'.
			return rs.getInt("VAL") == 0;
	    } catch(FrameException e) {
			throw e;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Non-FrameException failures are printed and rethrown as a FrameException that names
			// the table; FrameException passes through unchanged.
			throw new FrameException("内部错误，请与管理员联系，访问表: HLWDB.HLW_JL_QJTXL");
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Exception e) {}
			
			try {
				if (st != null) st.close();
			} catch (Exception e) {}
			
			try {
				if (con != null) con.close();
			} catch (Exception e) {}
		}
	}
	
}
