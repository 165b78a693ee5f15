/*
 * Handles rows whose JSID is 'Reserved': one method tests whether a user id has such a role row,
 * and the other rewrites a condition so QXGL_YHJS reads skip those rows.
 */
package peltarel.frame.dao;

import java.util.List;

import peltarel.frame.util.FrameException;

/**
 * 系统预留内容检查操作类
 */
public class ReservedSomething {
	
  /**
   * 判断是否为用户为系统用户
   */
  public static boolean isReservedUser(String yhid) {
    List listYhjs = null;
    try {
      // 单引号转义, 防止拼接SQL注入
      listYhjs = Qxgl_yhjsAccess.readRecords("WHERE YHID = '" + String.valueOf(yhid).replace("'", "''") + "' AND JSID = 'Reserved'");
      if(listYhjs.size() > 0) return true;
      else return false;
    }
    catch(FrameException e) {
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * 过滤用户表查询SQL语句(过滤sql语句的条件部分, 即where...order by, 保证系统用户不被显示出来)
   */
  public static String filterReservedSQL(String where) {
	if(where.indexOf("Reserved")!=-1){
		// 条件中已涉及Reserved时不再过滤
		return where;
	}
    // The leading space lets the " ORDER BY " and " WHERE " searches match at the start: "ORDER BY
    // YHID" becomes " WHERE JSID != 'Reserved'  ORDER BY YHID", and "WHERE A = 1" gains " AND JSID
    // != 'Reserved'".
    String sqlWhere = " " + where;
    String buf = "";
    if(sqlWhere.trim().length() == 0) {
      buf = " WHERE JSID != 'Reserved'";
    }
    else {
      int index = sqlWhere.toUpperCase().indexOf(" ORDER BY ");
      if(index == -1) buf = sqlWhere + " AND JSID != 'Reserved'";
      else {
        if(sqlWhere.toUpperCase().indexOf(" WHERE ") == -1) buf = sqlWhere.substring(0, index) + " WHERE JSID != 'Reserved' " + sqlWhere.substring(index);
        else buf = sqlWhere.substring(0, index) + " AND JSID != 'Reserved' " + sqlWhere.substring(index);
      }
    }
    return buf;
  }
}
