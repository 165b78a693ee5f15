/*
 * Handles FRAME.QXGL_YWJHLX rows, each holding YWID, ACTION and COMMENTS. Insert, update and
 * delete run on the caller's connection without commit or close. The count and read methods open a
 * connection from ResourceManager and close it in finally. The YWID and ACTION pair is what
 * readJsywRecords in Qxgl_commonAccess joins on to fetch ACTION_COMMENTS.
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
import peltarel.frame.vo.qxgl_ywjhlx;

/**
 * 权限管理_业务交互类型表操作类
 */
public class Qxgl_ywjhlxAccess {
	
  /**
   * 插入单条记录
   */
  static public void insertRecord(Connection con , qxgl_ywjhlx vo) throws FrameException {
    PreparedStatement st = null;
    // A failed insert becomes a FrameException. The caller's transaction is left open for the
    // caller to roll back.
    String buf = "INSERT INTO FRAME.QXGL_YWJHLX(YWID, ACTION, COMMENTS) VALUES(?, ?, ?)";
    try {
      st = con.prepareStatement(buf);
      st.setInt(1, vo.getYwid());
      st.setString(2, vo.getAction());
      st.setString(3, vo.getComments());
      st.execute();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YWJHLX");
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
  static public void updateRecord(Connection con , qxgl_ywjhlx vo , String sqlWhere) throws FrameException {
    PreparedStatement st = null;
    // Both YWID and ACTION are set, so an update can move a row to another pair. QXGL_JSYW rows
    // with the old pair then get a null ACTION_COMMENTS from readJsywRecords.
    String buf = "UPDATE FRAME.QXGL_YWJHLX SET YWID = ?, ACTION = ?, COMMENTS = ?  " + sqlWhere;
    try {
      st = con.prepareStatement(buf);
      st.setInt(1, vo.getYwid());
      st.setString(2, vo.getAction());
      st.setString(3, vo.getComments());
      st.execute();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YWJHLX");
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
    // An empty sqlWhere deletes all rows of the table.
    String buf = "DELETE FROM FRAME.QXGL_YWJHLX " + sqlWhere;
    try {
      st = con.createStatement();
      st.executeUpdate(buf);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YWJHLX");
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
      // One row is always returned, holding 0 when nothing matches.
      buf = "SELECT NVL(COUNT(*), 0) VAL FROM FRAME.QXGL_YWJHLX " + sqlWhere;
      rs = st.executeQuery(buf);
      if(!rs.next()) return 0;
      return rs.getInt("VAL");
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YWJHLX");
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
  static public List<qxgl_ywjhlx> readRecords(String sqlWhere) throws FrameException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    qxgl_ywjhlx vo = null;
    String buf = null;
    List<qxgl_ywjhlx> ar = new ArrayList<qxgl_ywjhlx>();
    try {
      con = ResourceManager.getConnection();
      st = con.createStatement();
      buf = "SELECT * FROM FRAME.QXGL_YWJHLX " + sqlWhere;
      // All matching rows are read into the list at once, in the order given by any ORDER BY in
      // sqlWhere; getInt maps a null YWID to 0.
      rs = st.executeQuery(buf);
      while(rs.next()) {
        vo = new qxgl_ywjhlx();
        vo.setYwid(rs.getInt("YWID"));
        vo.setAction(rs.getString("ACTION"));
        vo.setComments(rs.getString("COMMENTS"));
        ar.add(vo);
      }
      return ar;
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YWJHLX");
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
