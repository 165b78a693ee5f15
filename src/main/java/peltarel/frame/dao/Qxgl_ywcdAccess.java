/*
 * Static JDBC helpers map rows of FRAME.QXGL_YWCD to and from qxgl_ywcd objects; the table has six
 * columns, five bound as integers and SFJD as a string. Writes use the caller's Connection and
 * neither commit nor close it. Counts and reads take a connection from ResourceManager and close
 * the result set, statement and connection, in that order, in finally. Conditions are raw SQL
 * placed after the table name with no filtering, and each failure is printed and rethrown as a
 * FrameException naming the table.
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
import peltarel.frame.vo.qxgl_ywcd;

/**
 * 权限管理_业务菜单表操作类
 */
public class Qxgl_ywcdAccess {
	
  /**
   * 插入多条记录
   */
  static public void insertRecord(Connection con , List list) throws FrameException {
    // Each list element executes separately on the shared statement, so rows before a failing
    // element stay inserted unless the caller rolls back its connection.
    PreparedStatement st = null;
    String buf = "INSERT INTO FRAME.QXGL_YWCD(CDID, CDMC, FJDID, SFJD, XSSX, YWID) VALUES(?, ?, ?, ?, ?, ?)";
    qxgl_ywcd vo = null;
    int iSize = list.size();
    try {
       st = con.prepareStatement(buf);
      for (int i = 0; i < iSize; i++) {
        // An element that is not a qxgl_ywcd, or is null, fails here and becomes the generic
        // FrameException.
        vo = (qxgl_ywcd)list.get(i);
        st.setInt(1, vo.getCdid());
        st.setString(2, vo.getCdmc());
        st.setInt(3, vo.getFjdid());
        st.setString(4, vo.getSfjd());
        st.setInt(5, vo.getXssx());
        st.setInt(6, vo.getYwid());
        st.execute();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YWCD");
    }
    finally {
      try {
        if(st != null) st.close();
      }
      catch(Exception ex) {;}
    }
  }
  /**
   * 插入单条记录
   */
  static public void insertRecord(Connection con , qxgl_ywcd vo) throws FrameException {
    PreparedStatement st = null;
    String buf = "INSERT INTO FRAME.QXGL_YWCD(CDID, CDMC, FJDID, SFJD, XSSX, YWID) VALUES(?, ?, ?, ?, ?, ?)";
    try {
      st = con.prepareStatement(buf);
      st.setInt(1, vo.getCdid());
      st.setString(2, vo.getCdmc());
      st.setInt(3, vo.getFjdid());
      st.setString(4, vo.getSfjd());
      st.setInt(5, vo.getXssx());
      st.setInt(6, vo.getYwid());
      st.execute();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YWCD");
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
  static public void updateRecord(Connection con , qxgl_ywcd vo , String sqlWhere) throws FrameException {
    PreparedStatement st = null;
    // Six placeholders are bound below, so sqlWhere must hold none; an empty sqlWhere writes the
    // same six values, CDID included, into every row.
    String buf = "UPDATE FRAME.QXGL_YWCD SET CDID = ?, CDMC = ?, FJDID = ?, SFJD = ?, XSSX = ?, YWID = ?  " + sqlWhere;
    try {
      st = con.prepareStatement(buf);
      st.setInt(1, vo.getCdid());
      st.setString(2, vo.getCdmc());
      st.setInt(3, vo.getFjdid());
      st.setString(4, vo.getSfjd());
      st.setInt(5, vo.getXssx());
      st.setInt(6, vo.getYwid());
      st.execute();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YWCD");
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
    // sqlWhere runs as literal SQL on a plain Statement; an empty string deletes every row of the
    // table.
    String buf = "DELETE FROM FRAME.QXGL_YWCD " + sqlWhere;
    try {
      st = con.createStatement();
      st.executeUpdate(buf);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YWCD");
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
      buf = "SELECT NVL(COUNT(*), 0) VAL FROM FRAME.QXGL_YWCD " + sqlWhere;
      rs = st.executeQuery(buf);
      // COUNT(*) without GROUP BY yields one row, so this branch is only a guard that returns 0.
      if(!rs.next()) return 0;
      return rs.getInt("VAL");
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YWCD");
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
  static public List<qxgl_ywcd> readRecords(String sqlWhere) throws FrameException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    qxgl_ywcd vo = null;
    String buf = null;
    List<qxgl_ywcd> ar = new ArrayList<qxgl_ywcd>();
    try {
      con = ResourceManager.getConnection();
      st = con.createStatement();
      // "WHERE YWID = 5 ORDER BY XSSX" yields "SELECT * FROM FRAME.QXGL_YWCD WHERE YWID = 5 ORDER
      // BY XSSX"; without an ORDER BY, row order is up to the database.
      buf = "SELECT * FROM FRAME.QXGL_YWCD " + sqlWhere;
      rs = st.executeQuery(buf);
      while(rs.next()) {
        vo = new qxgl_ywcd();
        // getInt turns NULL in CDID, FJDID, XSSX or YWID into 0, so after reading, 0 cannot be
        // told apart from NULL.
        vo.setCdid(rs.getInt("CDID"));
        vo.setCdmc(rs.getString("CDMC"));
        vo.setFjdid(rs.getInt("FJDID"));
        vo.setSfjd(rs.getString("SFJD"));
        vo.setXssx(rs.getInt("XSSX"));
        vo.setYwid(rs.getInt("YWID"));
        ar.add(vo);
      }
      // No matching rows give an empty list, not null.
      return ar;
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YWCD");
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
