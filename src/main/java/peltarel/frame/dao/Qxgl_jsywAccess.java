/*
 * Static JDBC helpers insert, update, delete, count and read rows of FRAME.QXGL_JSYW, mapping its
 * four columns to and from qxgl_jsyw objects. The write methods run on a Connection the caller
 * supplies and leave it open, so commit, rollback and closing stay with the caller. The count and
 * read methods take their own connection from ResourceManager and close it in finally. Each
 * condition argument is raw SQL appended after the table name, and any failure is printed and
 * rethrown as a FrameException naming the table.
 */
package peltarel.frame.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import peltarel.frame.util.FrameException;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.vo.qxgl_jsyw;

/**
 * 权限管理_角色业务表操作类
 */
public class Qxgl_jsywAccess {
	
  /**
   * 插入多条记录
   */
  static public void insertRecord(Connection con , List list) throws FrameException {
    // One prepared statement is reused for every element, but each row executes on its own. If
    // element 3 of 5 fails, the first two are already written, and only the caller's transaction
    // handling can undo them.
    PreparedStatement st = null;
    String buf = "INSERT INTO FRAME.QXGL_JSYW(ACTION, JSID, YWID, SJQXMC) VALUES(?, ?, ?, ?)";
    qxgl_jsyw vo = null;
    int iSize = list.size();
    try {
       st = con.prepareStatement(buf);
      for (int i = 0; i < iSize; i++) {
        // An element of another type raises ClassCastException, which the catch below turns into
        // the same FrameException as a database error.
        vo = (qxgl_jsyw)list.get(i);
        st.setString(1, vo.getAction());
        st.setString(2, vo.getJsid());
        st.setInt(3, vo.getYwid());
        st.setString(4, vo.getSjqxmc());
        st.execute();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_JSYW");
    }
    finally {
      try {
        // Close errors are swallowed so they cannot replace the FrameException already thrown from
        // the catch block.
        if(st != null) st.close();
      }
      catch(Exception ex) {;}
    }
  }
  /**
   * 插入单条记录
   */
  static public void insertRecord(Connection con , qxgl_jsyw vo) throws FrameException {
    PreparedStatement st = null;
    String buf = "INSERT INTO FRAME.QXGL_JSYW(ACTION, JSID, YWID, SJQXMC) VALUES(?, ?, ?, ?)";
    try {
      st = con.prepareStatement(buf);
      st.setString(1, vo.getAction());
      st.setString(2, vo.getJsid());
      st.setInt(3, vo.getYwid());
      st.setString(4, vo.getSjqxmc());
      st.execute();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_JSYW");
    }
    finally {
      try {
        if(st != null) st.close();
      }
      catch(Exception ex) {;}
    }
  }
  /**
   * 根据条件修改记录
   */
  static public void updateRecord(Connection con , qxgl_jsyw vo , String sqlWhere) throws FrameException {
    PreparedStatement st = null;
    // sqlWhere goes in after SET as is, so it should begin with WHERE and must hold no ? of its
    // own, since only four are bound; an empty string updates every row.
    String buf = "UPDATE FRAME.QXGL_JSYW SET ACTION = ?, JSID = ?, YWID = ?, SJQXMC = ?  " + sqlWhere;
    try {
      st = con.prepareStatement(buf);
      st.setString(1, vo.getAction());
      st.setString(2, vo.getJsid());
      st.setInt(3, vo.getYwid());
      st.setString(4, vo.getSjqxmc());
      st.execute();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_JSYW");
    }
    finally {
      try {
        if(st != null) st.close();
      }
      catch(Exception ex) {;}
    }
  }
  /**
   * 根据条件删除记录
   */
  static public void deleteRecord(Connection con , String sqlWhere) throws FrameException {
    Statement st = null;
    // A plain Statement runs here, so sqlWhere carries literal values: "WHERE JSID = 'A'" gives
    // "DELETE FROM FRAME.QXGL_JSYW WHERE JSID = 'A'", and an empty string deletes all rows.
    String buf = "DELETE FROM FRAME.QXGL_JSYW " + sqlWhere;
    try {
      st = con.createStatement();
      st.executeUpdate(buf);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_JSYW");
    }
    finally {
      try {
        if(st != null) st.close();
      }
      catch(Exception ex) {;}
    }
  }
  /**
   * 获得记录条数
   */
  static public int getRecordsCount(String sqlWhere) throws FrameException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    String buf = null;
    try {
      con = ResourceManager.getConnection();
      st = con.createStatement();
      // COUNT(*) without GROUP BY yields one row, so the next-row check below is only a guard that
      // reports 0.
      buf = "SELECT NVL(COUNT(*), 0) VAL FROM FRAME.QXGL_JSYW " + sqlWhere;
      rs = st.executeQuery(buf);
      if(!rs.next()) return 0;
      return rs.getInt("VAL");
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_JSYW");
    }
    finally {
      try {
        if(rs != null) rs.close();
        if(st != null) st.close();
        if(con != null) con.close();
      }
      catch(Exception ex) {;}
    }
  }
  /**
   * 根据条件读记录集
   */
  static public List<qxgl_jsyw> readRecords(String sqlWhere) throws FrameException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    qxgl_jsyw vo = null;
    String buf = null;
    List<qxgl_jsyw> ar = new ArrayList<qxgl_jsyw>();
    try {
      con = ResourceManager.getConnection();
      st = con.createStatement();
      // With no ORDER BY in sqlWhere the row order is up to the database; no match gives an empty
      // list, not null.
      buf = "SELECT * FROM FRAME.QXGL_JSYW " + sqlWhere;
      rs = st.executeQuery(buf);
      while(rs.next()) {
        vo = new qxgl_jsyw();
        vo.setAction(rs.getString("ACTION"));
        vo.setJsid(rs.getString("JSID"));
        // getInt reads a NULL YWID as 0.
        vo.setYwid(rs.getInt("YWID"));
        vo.setSjqxmc(rs.getString("SJQXMC"));
        ar.add(vo);
      }
      return ar;
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_JSYW");
    }
    finally {
      try {
        if(rs != null) rs.close();
        if(st != null) st.close();
        if(con != null) con.close();
      }
      catch(Exception ex) {;}
    }
  }
}
