/*
 * Changes the logged-in user's password and always returns the "maintain" forward. Without
 * passwd_1 it just shows the page. Otherwise it checks the old password against the user's record
 * and stores the new one, putting the success text or the error in "msg".
 */
package peltarel.frame.action.login;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import peltarel.frame.dao.Qxgl_commonAccess;
import peltarel.frame.dao.Qxgl_yhAccess;
import peltarel.frame.sso.UserData;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.Tools;

public class passwdAction extends Action {

	public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest servletRequest, HttpServletResponse servletResponse) {
		String passwd_old = servletRequest.getParameter("passwd_old");
		String passwd = servletRequest.getParameter("passwd_1");
		if (passwd == null) {
			return actionMapping.findForward("maintain");
		}
		UserData userData = (UserData) servletRequest.getSession().getAttribute("FRAME_USER_DATA");
		String yhid = userData.getYhid();
		try {
			// Passwords are stored as Base64 of their bytes, so the old one is encoded the same
			// way. No row means the old password did not match.
			List list = Qxgl_yhAccess.readRecords("WHERE YHID = ? AND PASSWORD = ?", yhid,
					Tools.encryptBase64(passwd_old.getBytes()));
			if (list.size() == 0) {
				throw new FrameException("您输入的旧密码不正确，请您重新输入！");
			}
			// Reached only after the old password matched; the new value uses the same encoding.
			Qxgl_commonAccess.updateYhPasswd(yhid, Tools.encryptBase64(passwd.getBytes()));// 更改用户密码
			servletRequest.setAttribute("msg", "提示信息：您的密码修改成功！");
		} catch (FrameException ex) {
			servletRequest.setAttribute("msg", ex.getMessage());
		}
		return actionMapping.findForward("maintain");
	}

}
