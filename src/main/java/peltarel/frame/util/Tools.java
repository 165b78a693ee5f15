/*
 * Static helpers: Base64 encoding, literal string replacement, sorting label/value beans by label,
 * rollback and close of JDBC connections that ignore errors, and static mail settings set together
 * by setEmailServerInfo.
 */
package peltarel.frame.util;

import java.sql.Connection;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.struts.util.LabelValueBean;

/**
 * 常用工具类
 */
public class Tools {

	//系统邮件配置
	private static String mailServer;
	private static String mailAccount;
	private static String mailPasswd;
	private static String mailAddress;

	private Tools(){
	}

	/**
	 * 字节的Base64文本，密码按此形式保存与比较
	 */
	public static String encryptBase64( byte[] bytes ){
		// Encoding only; equal byte arrays give equal text, which is what makes stored values
		// comparable.
		return Base64.getEncoder().encodeToString( bytes );
	}

	/**
	 * 字面替换（非正则表达式），replacement为null时按""处理
	 */
	public static String replaceAll( String text, String find, String replacement ){
		// Null text or an empty find returns text unchanged; replaceAll("a.b", ".", null) gives
		// "ab".
		if( text == null || find == null || find.length() == 0 ) return text;
		return text.replace( find, replacement == null ? "" : replacement );
	}

	/**
	 * LabelValueBean列表按标签排序
	 */
	public static void sortValueBeanListByName( List<LabelValueBean> list ){
		Collections.sort( list, new Comparator<LabelValueBean>(){
			public int compare( LabelValueBean a, LabelValueBean b ){
				// Orders by String.compareTo, i.e. by UTF-16 code units, not by locale; a null
				// label throws.
				return a.getLabel().compareTo( b.getLabel() );
			}
		});
	}

	public static void rollback( Connection con ){
		try{
			// Errors are swallowed so it can be called from catch and finally blocks without
			// hiding the original exception.
			if( con != null ) con.rollback();
		}catch( Exception e ){
		}
	}

	public static void closeConnection( Connection con ){
		try{
			if( con != null ) con.close();
		}catch( Exception e ){
		}
	}

	/**
	 * All four values are replaced together, exactly as given.
	 */
	public static void setEmailServerInfo( String server, String account, String passwd, String address ){
		mailServer = server;
		mailAccount = account;
		mailPasswd = passwd;
		mailAddress = address;
	}
}
