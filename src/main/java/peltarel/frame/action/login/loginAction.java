/*
 * Handles the login form and the shared login state. execute requires non-empty yhid and yhmm;
 * login then checks them against the user table when LOGIN_CHECKER is "INNER", or else through an
 * ExternalLoginChecker class named by that setting. The resulting qxgl_yh goes to readUserInfo,
 * which builds a UserData holding the role-derived business list and stores it under a new session
 * id in LoginFilter's session and online maps. reloadYwcd then rebuilds LoginFilter's menu and URL
 * tables. Any FrameException returns the "login" forward with its message in the "msg" request
 * attribute.
 */
package peltarel.frame.action.login;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import peltarel.frame.dao.Qxgl_commonAccess;
import peltarel.frame.dao.Qxgl_yhAccess;
import peltarel.frame.dao.Qxgl_yhjsAccess;
import peltarel.frame.dao.Qxgl_ywAccess;
import peltarel.frame.dao.Qxgl_ywcdAccess;
import peltarel.frame.sso.ExternalLoginChecker;
import peltarel.frame.sso.LoginFilter;
import peltarel.frame.sso.UserData;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.HttpTools;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.util.Tools;
import peltarel.frame.vo.qxgl_yh;
import peltarel.frame.vo.qxgl_yhjs;
import peltarel.frame.vo.qxgl_yw;

public class loginAction extends Action {

	/**
	 * Holds the LOGIN_CHECKER setting, read on the first login and shared by all instances; any
	 * value other than "INNER" is treated as a checker class name.
	 */
	private static String loginCheckerType = null;
	/**
	 * Created once by reflection on the first external login and reused for all later ones.
	 */
	private static ExternalLoginChecker externalLoginChecker = null;

	public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest servletRequest, HttpServletResponse servletResponse) {
		String yhid = servletRequest.getParameter("yhid");
		String yhmm = servletRequest.getParameter("yhmm");
		// A missing or empty field returns to the login page without setting "msg".
		if (yhid != null && yhmm != null && !yhid.equals("") && !yhmm.equals("")) {
			return login(yhid, yhmm, servletRequest, actionMapping);
		} else {
			return actionMapping.findForward("login");
		}
	}

	private ActionForward login(String yhid, String yhmm, HttpServletRequest request, ActionMapping actionMapping) {
		try {
			qxgl_yh vo = null;
			if (loginCheckerType == null) {
				loginCheckerType = ResourceManager.getTokenByName("LOGIN_CHECKER");
			}
			if (loginCheckerType.equals("INNER")) {
				vo = checkInternalLogin(yhid, yhmm);
			} else {
				vo = checkExternalLogin(yhid, yhmm, request);
			}
			// readUserInfo runs first, so when it rejects a user for having no roles or no
			// businesses, the menu tables are not reloaded.
			readUserInfo(vo, request);
			// reloadYwcd catches its own FrameException, so a reload failure never sends the user
			// back to the login page.
			reloadYwcd(request);
		} catch (FrameException ex) {
			request.setAttribute("msg", ex.getMessage());
			return actionMapping.findForward("login");
		}
		return actionMapping.findForward("main");
	}

	private qxgl_yh checkExternalLogin(String yhid, String yhmm, HttpServletRequest request) throws FrameException {
		try {
			if (externalLoginChecker == null) {
				if (loginCheckerType.equals("")) {
					throw new FrameException("认证系统配置错误，请与管理员联系！");
				}
				// The class needs a public no-arg constructor. Any reflection or checker failure
				// becomes the generic initialization error at the catch below, while a
				// FrameException passes through with its own message.
				Class checkerClass = Class.forName(loginCheckerType);
				externalLoginChecker = (ExternalLoginChecker) checkerClass.newInstance();
			}
			Map<String, Object> resultMap = externalLoginChecker.checkLogin(yhid, yhmm, request);
			// Only the presence of the "ExternalUser" key is required; its value may be null.
			if (resultMap == null || !resultMap.containsKey("ExternalUser")) {
				throw new FrameException("认证系统登录校验失败，请与管理员联系！");
			}
			qxgl_yh vo = new qxgl_yh();
			// External users are marked active and never go through the active check.
			vo.setActive("Y");
			Object exYhid = resultMap.get("yhid");
			// The checker's yhid wins when it is non-blank after trimming, e.g. " abc " becomes
			// "abc"; otherwise the typed id is kept.
			if (exYhid != null && exYhid.toString().trim().length() > 0) {
				vo.setYhid(exYhid.toString().trim());
			} else {
				vo.setYhid(yhid);
			}
			vo.setExternalUser(resultMap.get("ExternalUser"));
			// The optional keys ExternalUserBmid, jsid and ExternalLoginCert each leave their
			// field null when absent.
			Object externalUserBmid = resultMap.get("ExternalUserBmid");
			if (externalUserBmid != null) {
				vo.setDep(externalUserBmid.toString());
			}
			Object jsid = resultMap.get("jsid");
			if (jsid != null) {
				vo.setExternalJsid(jsid.toString());
			}
			Object caCert = resultMap.get("ExternalLoginCert");
			if (caCert != null) {
				vo.setExternalLoginCert(caCert.toString());
			}
			return vo;
		} catch (FrameException fe) {
			throw fe;
		} catch (Exception e) {
			throw new FrameException("认证系统初始化错误，请与管理员联系！");
		}
	}

	private qxgl_yh checkInternalLogin(String yhid, String yhmm) throws FrameException {
		// 转义单引号，防止SQL注入
		String sql = "WHERE YHID = '" + yhid.replace("'", "''") + "' AND PASSWORD = '"
				+ Tools.encryptBase64(yhmm.trim().getBytes()) + "'";
		// The stored password is the Base64 of the trimmed password's bytes, so the same encoding
		// is applied before the comparison. No matching row means a wrong id or password.
		List list = Qxgl_yhAccess.readRecords(sql);
		if (list.size() == 0) {
			throw new FrameException("您输入的密码与用户ID不匹配，请您重新输入！");
		}
		qxgl_yh vo = (qxgl_yh) list.get(0);
		// Only "N" is rejected; any other active value is accepted.
		if (vo.getActive().equals("N")) {
			throw new FrameException("您的帐户尚未激活，请与管理员联系！");
		}
		return vo;
	}

	public void reloadYwcd(HttpServletRequest request) {
		try {
			// Sorting by SFJD descending puts rows with "Y" ahead of rows with "N".
			// menuAction.filterYwcd reads the top-level nodes from the front of this list.
			List listYwcd = Qxgl_ywcdAccess.readRecords("ORDER BY SFJD DESC, FJDID, XSSX");
			List listYw = Qxgl_ywAccess.readRecords("");
			HashMap mapYw = new HashMap();
			HashMap mapUrl = new HashMap();
			qxgl_yw vo = null;
			String webRoot = "/" + ResourceManager.getWebRoot();
			String webUrl = null;
			Iterator i = listYw.iterator();
			while (i.hasNext()) {
				vo = (qxgl_yw) i.next();
				// With web root "app", the url "/a/b.do" becomes "/app/a/b.do"; a url without a
				// leading slash is kept as is.
				if (vo.getUrl().startsWith("/")) {
					webUrl = webRoot + vo.getUrl();
				} else {
					webUrl = vo.getUrl();
				}
				if (!webUrl.equals("/")) {
					mapYw.put(webUrl, vo);
				}
				// mapUrl is keyed by the business id as a string; menuAction looks it up with
				// String.valueOf(ywid).
				mapUrl.put(vo.getYwidStr(), webUrl);
			}
			List listYh = Qxgl_yhAccess.readRecords("");
			Map mapYh = new HashMap();
			qxgl_yh voYh = null;
			Iterator i1 = listYh.iterator();
			while (i1.hasNext()) {
				voYh = (qxgl_yh) i1.next();
				mapYh.put(voYh.getYhid(), voYh.getName());
			}
			// This runs on every successful login and replaces the shared tables for all users.
			LoginFilter.refreshContextItems(listYwcd, mapYw, mapUrl, mapYh);
		} catch (FrameException ex) {
			// On failure refreshContextItems is not called, so LoginFilter keeps whatever it held
			// before.
			ex.printStackTrace();
		}
	}

	/**
	 * The external user object goes into the user map only when present. The certificate is added
	 * only alongside it.
	 */
	private UserData createUserData(qxgl_yh vo) {
		UserData data = new UserData();
		data.setYhid(vo.getYhid());
		data.setYhxm(vo.getName());
		data.setBmid(vo.getDep());
		data.setGzjs(vo.getWork());
		data.setEmail(vo.getEmail());
		if (vo.getExternalUser() != null) {
			data.getUserMap().put("ExternalUser", vo.getExternalUser());
			if (vo.getExternalLoginCert() != null) {
				data.getUserMap().put("ExternalLoginCert", vo.getExternalLoginCert());
			}
		}
		return data;
	}

	public void readUserInfo(qxgl_yh vo, HttpServletRequest request) throws FrameException {
		UserData data = createUserData(vo);

		// Load SSO yhid
		Object obj = request.getAttribute("FRAME_SSO_YHID");
		// The SSO id is copied only when the request carries the FRAME_SSO_YHID attribute.
		if (obj != null) {
			data.setSsoYhid(obj.toString());
		}
		if (ResourceManager.isDebug()) {
			System.out.println(new Date() + ", get sso yhid: " + data.getSsoYhid());
		}

		// 取职能角色，形成角色字符串
		List listJs = Qxgl_yhjsAccess.readRecords("WHERE YHID = ?", data.getYhid());
		// Builds the role filter. Roles A and B plus external jsid X give "WHERE JSID IN ('A',
		// 'B', 'X')". No roles but X gives "WHERE JSID = 'X'". With neither, login fails.
		StringBuffer strBuf = new StringBuffer();
		if (listJs.size() != 0) {
			strBuf.append("WHERE JSID IN (");
			for (int i = 0; i < listJs.size(); i++) {
				if (i > 0) {
					strBuf.append(", ");
				}
				strBuf.append("'");
				strBuf.append(((qxgl_yhjs) listJs.get(i)).getJsid());
				strBuf.append("'");
			}
			if (vo.getExternalJsid() != null) {
				strBuf.append(", '").append(vo.getExternalJsid()).append("'");
			}
			strBuf.append(")");
		} else {
			if (vo.getExternalJsid() != null) {
				strBuf.append("WHERE JSID = '").append(vo.getExternalJsid()).append("'");
			} else {
				throw new FrameException("您没有被授予任何角色，请与管理员联系！");
			}
		}
		List listYw = Qxgl_commonAccess.readDistinctJsywRecords(strBuf.toString());
		if (listYw.size() == 0) {
			throw new FrameException("您所授予的角色并未分配业务操作，请与管理员联系！");
		}
		// 添加用户业务列表
		data.setYwList(listYw);

		// The session is written last, so any earlier failure leaves no user data in it.
		setLoginInfo(request, data);

	}

	private void setLoginInfo(HttpServletRequest request, UserData data) {
		HttpSession session = request.getSession(true);
		// 登录后更换session id，旧id不再计入在线
		LoginFilter.get_sessionMap().remove(session.getId());
		// The old id is removed before the change and the new id is added after it, so sessionMap
		// always holds the current id. The session object keeps its attributes across the change.
		request.changeSessionId();
		session.setAttribute("FRAME_USER_DATA", data);
		LoginFilter.get_sessionMap().put(session.getId(), Calendar.getInstance().getTime());
		// Keyed by user id, so a second login by the same user overwrites the time instead of
		// adding an entry.
		LoginFilter.get_onlineMap().put(data.getYhid(), Calendar.getInstance().getTime());
	}

	/**
	 * 获取集群节点在线用户数统计值
	 * 
	 * @param minutes 活跃时间范围（分钟）
	 * @return 指定分钟内活跃用户数:总在线人数
	 */
	public static String getClusterOnlineUserCount(int minutes) {
		// With no cluster nodes the result is the local "active:total". Otherwise each node is
		// sent "action_online_user_count:N" and answers "active:total". For example, A answering
		// "3:10" and B failing gives "A 3:10;B NA:NA;3:10".
		List<String> clusterAllNodeList = ResourceManager.getClusterNodes(true);
		if (clusterAllNodeList.size() == 0) {
			return LoginFilter.getOnlineActiveUserCount(minutes) + ":" + LoginFilter.getOnlineActiveUserCount();
		} else {
			String urlTail = "/" + ResourceManager.getWebRoot() + "/ClusterRemoteServlet";
			int countAll = 0, countMinutes = 0;
			StringBuffer strBuf = new StringBuffer();
			String[] countStr;
			String resultText;
			for (String url : clusterAllNodeList) {
				try {
					resultText = HttpTools.postXmlText(url + urlTail,
							"action_online_user_count:" + minutes);
					strBuf.append(url).append(" ").append(resultText).append(";");
					countStr = resultText.split(":");
					try {
						// Each half is parsed on its own, so an unparsable half adds 0 while the
						// raw reply still appears in the text.
						countMinutes += Integer.parseInt(countStr[0]);
					} catch (Exception e) {
					}
					try {
						countAll += Integer.parseInt(countStr[1]);
					} catch (Exception e) {
					}
				} catch (Exception e) {
					// Any failure to reach a node is recorded as NA:NA and adds nothing to the
					// totals.
					strBuf.append(url).append(" ").append("NA:NA").append(";");
				}
			}
			strBuf.append(countMinutes).append(":").append(countAll);
			return strBuf.toString();
		}
	}

}
