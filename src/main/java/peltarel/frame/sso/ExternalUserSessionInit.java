/*
 * Builds a logged-in session for a user vouched for by an external checker, and fetches extra
 * per-system user ids for SSO tickets. initUserSessionData requires a resultMap holding
 * ExternalUser and fills a qxgl_yh record from it. It then runs loginAction.readUserInfo,
 * reloadYwcd and menuAction.makeMenuData against the request in that order. getBjtaxSsoUserInfo
 * queries ITIM_SERVICE URLs and turns the first reply into the '|||'-joined text that
 * ClusterRemoteServlet appends to ticket text.
 */
package peltarel.frame.sso;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import peltarel.frame.action.login.loginAction;
import peltarel.frame.action.login.menuAction;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.HttpTools;
import peltarel.frame.vo.qxgl_yh;

/**
 * PURPOSE         : 外部用户用户登录sesssion和menu信息(为了支持外部无USER用户的登录
 */
public class ExternalUserSessionInit {
	/**
	 * Created eagerly when the class loads and shared through getInstance.
	 */
	private static ExternalUserSessionInit instance = new ExternalUserSessionInit();
	
	private ExternalUserSessionInit() {}
	
	public static ExternalUserSessionInit getInstance() {
		return instance;
	}
	
	public void initUserSessionData(String ssoYhid, String extYhid, HttpServletRequest request, Map<String, Object> resultMap) throws FrameException {
		if (resultMap == null || !resultMap.containsKey("ExternalUser")) {
			throw new FrameException("从认证系统获取用户信息失败，请与管理员联系！");
		}
		
		qxgl_yh vo = new qxgl_yh();
		vo.setActive("Y");
		vo.setYhid(extYhid);
		vo.setExternalUser(resultMap.get("ExternalUser"));
		
		Object externalUserBmid = resultMap.get("ExternalUserBmid");
		if (externalUserBmid != null) {
			vo.setDep(externalUserBmid.toString());
		}
		Object jsid = resultMap.get("jsid");
		if (jsid != null) {
			vo.setExternalJsid(jsid.toString());
		}
		
		loginAction actionLogin = new loginAction();
		
		// FRAME_SSO_YHID is set on the request before readUserInfo runs, so it is already present
		// while the user is read.
		request.setAttribute("FRAME_SSO_YHID", ssoYhid);
		actionLogin.readUserInfo(vo, request);
		actionLogin.reloadYwcd(request);
		
		menuAction actionMenu = new menuAction();
		actionMenu.makeMenuData(request);
	}
	
	protected String getBjtaxSsoUserInfo(String ssoId) throws FrameException {
		String[] itimServiceUrls = CacheManager.getCodeSx1("HLW_GY_PARA", "ITIM_SERVICE").split(";");
		// An empty config entry splits into one empty string, and that case returns '' without any
		// request.
		if (itimServiceUrls.length == 1 && itimServiceUrls[0].length() == 0) {
			return "";
		}
		
		// The first URL that answers decides the result; exceptions move on to the next URL, and
		// '' is returned if all of them fail.
		for (String url : itimServiceUrls) {
			String fullUrl = url + "/ItimService/queryUser?" + ssoId;
			
			try {
				String result = HttpTools.openUrlByGet(fullUrl);
				return makeupUserInfo(result);
			} catch (Exception e) {
			}
		}
		
		return "";
	}
	
	private String makeupUserInfo(String xmlText) throws Exception {
        // The result always starts with '|||' and holds four fields in the order hxzg, gs, fpxt,
        // nwbg2, each empty when not found; for example, only a gs uid u1 gives '||||||u1||||||'.
        StringBuffer strBuf = new StringBuffer("|||");
		strBuf.append(findUserIdByToken(xmlText, "<dc>hxzg</dc>")).append("|||");
		strBuf.append(findUserIdByToken(xmlText, "<dc>gs</dc>")).append("|||");
		strBuf.append(findUserIdByToken(xmlText, "<dc>fpxt</dc>")).append("|||");
		strBuf.append(findUserIdByToken(xmlText, "<dc>nwbg2</dc>"));
		return strBuf.toString();
	}
	
	/**
	 * Takes the text between the first <uid> and the first </uid> found after the token, so each
	 * uid must follow its own <dc> marker in the reply.
	 */
	private String findUserIdByToken(String xmlText, String token) {
		int indexToken = xmlText.indexOf(token);
		if (indexToken == -1) {
			return "";
		}
		
        String text = xmlText.substring(indexToken);
        int indexUid1 = text.indexOf("<uid>");
        int indexUid2 = text.indexOf("</uid>");
        if (indexUid1 == -1 || indexUid2 == -1) {
        	return "";
        }
        indexUid1 += "<uid>".length();
        
        return text.substring(indexUid1, indexUid2);
	}
	
}
