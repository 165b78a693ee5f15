package peltarel.frame.sso;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import peltarel.frame.util.FrameException;

public interface ExternalLoginChecker {
	/**
	 * 外部登录验证接口：只进行用户名密码的合法性检查，在服务器不应该创建session，在此方法中如果验证不通过则
	 * throws new FrameException("提示信息！");
	 * <BR>return null; // 表示使用内部系统的用户名密码与SQL进行检查。
	 * <BR>return new Map(); // 表示验证通过，可以为返回Map的预留信息。如果此方法返回空Map，则需要外部产生完整
	 *                       // 的用户信息ExternalUser,否贼系统会出错。
	 *                       // 返回Map在外部给用户产生Session时，调用ExternalLoginChecker实例的
	 *                       // initUserSessionData方法时作为参数传入此外部登录验证接口实例，并回写到
	 *                       // 公用Session中的FRAME_SSO_CHECK_RESULT
	 * @param loginId 用户登录号
	 * @param loginPassword 用户登录密码
	 * @param request HTTPRequest实例
	 * @return Map
	 */
	public Map<String, Object> checkLogin(String loginId, String loginPassword, HttpServletRequest request) throws FrameException;
}
