// Stand-in for an outside sign-in system: an ExternalLoginChecker that loginAction loads when
// LOGIN_CHECKER=peltarel.frame.stubs.StubLoginChecker. Checks against its own small user list.
package peltarel.frame.stubs;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import peltarel.frame.sso.ExternalLoginChecker;
import peltarel.frame.util.FrameException;

public class StubLoginChecker implements ExternalLoginChecker {

	// 登录号 -> {密码, 角色, 部门}
	private static final String[][] USERS = {
		{ "ext1", "ext1pwd", "admin", "00" },
		{ "ext2", "ext2pwd", "admin", "01" },
	};

	public Map<String, Object> checkLogin(String loginId, String loginPassword, HttpServletRequest request)
			throws FrameException {
		for (String[] u : USERS) {
			if (u[0].equals(loginId) && u[1].equals(loginPassword)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ExternalUser", u[0]);
				map.put("yhid", u[0]);
				map.put("jsid", u[2]);
				map.put("ExternalUserBmid", u[3]);
				return map;
			}
		}
		throw new FrameException("您输入的密码与用户ID不匹配，请您重新输入！");
	}
}
