/*
 * Ends a login by removing the user's entry from LoginFilter's online map and the session's entry
 * from its session map. It then clears FRAME_USER_DATA, invalidates the session and returns the
 * "login" forward. With no user data in the session, only the session cleanup happens.
 */
package peltarel.frame.action.login;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import peltarel.frame.sso.LoginFilter;
import peltarel.frame.sso.UserData;

/**
 * 退出系统
 */
public class logoutAction extends Action {

	public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest servletRequest, HttpServletResponse servletResponse) {

		HttpSession session = servletRequest.getSession();
		// 移除在线用户相关内容
		UserData data = (UserData) session.getAttribute("FRAME_USER_DATA");
		if (data != null) {
			LoginFilter.get_onlineMap().remove(data.getYhid());
		}

		// 注销session
		session.removeAttribute("FRAME_USER_DATA");
		// The id is read before invalidate, because getId throws on an invalidated session.
		String id = session.getId();
		LoginFilter.get_sessionMap().remove(id);
		session.invalidate();

		return actionMapping.findForward("login");
	}
}
