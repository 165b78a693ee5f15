/*
 * Keeps user-facing prompt texts as string constants for an unknown submit type, database failures
 * and sign-in failures. With a private constructor, the class is used only through these
 * constants.
 */
package peltarel.frame.util;

/**
 * 提示与警告的消息常量类
 */
public class ErrMessage {

	/**
	 * These texts are compile-time constants, so they are inlined into callers, which must be
	 * recompiled after a change.
	 */
	private ErrMessage(){
	}
	
	//将Action构造信息分为系统的！
	public static final String ACTION_UNKNOWN = "无效的提交类型，请与管理员联系！";

	//其他的错误提示信息
	public static final String DB_NO_CONNECTION = "无法获取指定的数据库连接，请与管理员联系！";
	public static final String DB_DATA_ERR = "数据库内部数据逻辑异常，请重新处理或与管理员联系！";

	//认证登录信息
	public static final String LOGIN_WRONG_PASSWD = "您输入的密码与用户ID不匹配，请您重新输入！";
	public static final String LOGIN_INVALID_FAIL = "认证系统登录校验失败，请与管理员联系！";
	public static final String LOGIN_INVALID_USER = "从认证系统获取用户信息失败，请与管理员联系！";
	public static final String LOGIN_INVALID_CONFIG = "认证系统配置错误，请与管理员联系！";
	public static final String LOGIN_INVALID_CHECKER = "认证系统初始化错误，请与管理员联系！";
	public static final String LOGIN_NO_EXTERNAL_USER = "系统中没有对应的用户，请与管理员联系！";
	public static final String LOGIN_NOT_ACTIVE = "您的帐户尚未激活，请与管理员联系！";
	public static final String LOGIN_NO_ROLE = "您没有被授予任何角色，请与管理员联系！";
	public static final String LOGIN_NO_YW = "您所授予的角色并未分配业务操作，请与管理员联系！";
}
