package peltarel.frame.sso;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import peltarel.frame.util.FrameException;

/**
 * PURPOSE         : 根据用户ID进行用户数据加载的接口类
 */
public interface ExternalUserLoader {
	/**
	 * <BR>return null; // 表示使用内部系统的SQL加载用户信息
	 * <BR>return new Map(); // 表示预留信息
	 * <BR>return new Map(); // 如果此方法返回空Map，则需要外部产生完整的用户信息ExternalUser,否贼系统会出错。
	 * <BR>                  // 返回Map在外部给用户产生Session时，调用ExternalLoginChecker实例的
	 * <BR>                  // initUserSessionData方法时作为参数传入此外部登录验证接口实例，并回写到
	 * <BR>                  // 公用Session中的FRAME_SSO_CHECK_RESULT
	 * @param loginId 用户登录号
	 * @param loginPassword 用户登录密码
	 * @param request HTTPRequest实例
	 * @return Map
	 */
	public Map<String, Object> loadUserInfo(String loginId, String loginPassword, HttpServletRequest request) throws FrameException;
}
