/*
 * Collects shared string constants: the session key FRAME_USER_DATA, a transfer form key, the
 * action codes, the label for an empty choice, the code table names and a Jasper Report version
 * string. The private constructor leaves the class usable only through its constants.
 */
package peltarel.frame.util;

/**
 * 常用的常量值定义
 */
public class ValConstant {

	private ValConstant(){
	}
	
	//Jasper Report的版本信息
	public static final String JASPER_WEB_VERSION = "2.4.3";

	//Session-USER_DATA-KEY
	public static final String SESSION_USERDATA = "FRAME_USER_DATA";
	public static final String TRANSFER_FORM = "TRANSFER_FORM";

	//Action常量，
	public static final String ACTION_ADD = "ACTION_ADD";
	public static final String ACTION_EDIT = "ACTION_EDIT";
	public static final String ACTION_QUERY = "ACTION_QUERY";
	public static final String ACTION_VIEW = "ACTION_VIEW";
	public static final String ACTION_UPDATE = "ACTION_UPDATE";
	public static final String ACTION_DELETE = "ACTION_DELETE";
	public static final String ACTION_EXIT = "ACTION_EXIT";
	public static final String ACTION_INDEX_UP = "ACTION_INDEX_UP";
	/**
	 * The value reads ACTION_SELECT_CHANGE, which differs from the constant's name, so matching
	 * must use this constant.
	 */
	public static final String ACTION_SEL_CHANGE = "ACTION_SELECT_CHANGE";
	public static final String ACTION_EXP = "ACTION_EXP";
	public static final String ACTION_CREATE = "ACTION_CREATE";
	public static final String ACTION_RETURN = "ACTION_RETURN";
	public static final String ACTION_NEXT = "ACTION_NEXT";
	

	//共用标签
	public static final String LABEL_NULL = "请选择";
	
	//代码表
	public static final String CODE_GY_BMDM = "FRAME_BMDM";
	public static final String CODE_GY_GZJS = "FRAME_GZJS";
	public static final String CODE_QX_JHLX = "FRAME_JHLX";
	public static final String CODE_QX_JSJB = "FRAME_JSJB";
}
