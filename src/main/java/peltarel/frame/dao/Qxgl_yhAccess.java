/*
 * Inserts, deletes, counts and reads FRAME.QXGL_YH rows as qxgl_yh objects; updates of this table
 * are done in Qxgl_commonAccess. insertRecord and deleteRecord use the caller's connection and
 * leave commit and closing to the caller. The count and read methods take their own connection and
 * close it in finally. Reads come either as a prepared query whose placeholders are filled from
 * string arguments, or as a plain query paged in Java.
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
import peltarel.frame.vo.qxgl_yh;

/**
 * 权限管理_用户表操作类
 */
public class Qxgl_yhAccess {
	
  /**
   * 插入单条记录
   */
  static public void insertRecord(Connection con , qxgl_yh vo) throws FrameException {
    PreparedStatement st = null;
    String buf = "INSERT INTO FRAME.QXGL_YH(YHID, NAME, PASSWORD, EMAIL, ACTIVE, DEP, WORK) VALUES(?, ?, ?, ?, ?, ?, ?)";
    try {
      st = con.prepareStatement(buf);
      st.setString(1, vo.getYhid());
      st.setString(2, vo.getName());
      // PASSWORD is filled from getDecodePassword, the same getter updateYhRecord uses when it
      // changes the password.
      st.setString(3, vo.getDecodePassword());
      st.setString(4, vo.getEmail());
      st.setString(5, vo.getActive());
      st.setString(6, vo.getDep());
      st.setString(7, vo.getWork());
      st.execute();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YH");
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
    // Only FRAME.QXGL_YH is touched. An empty sqlWhere removes every row, and the deleted count is
    // not returned.
    String buf = "DELETE FROM FRAME.QXGL_YH " + sqlWhere;
    try {
      st = con.createStatement();
      st.executeUpdate(buf);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YH");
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
      // The aggregate returns one row, holding 0 when nothing matches.
      buf = "SELECT NVL(COUNT(*), 0) VAL FROM FRAME.QXGL_YH " + sqlWhere;
      rs = st.executeQuery(buf);
      if(!rs.next()) return 0;
      return rs.getInt("VAL");
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YH");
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
   * 根据条件读记录集, 条件中的?依次取paras的值
   */
  static public List<qxgl_yh> readRecords(String sqlWhere, String... paras) throws FrameException {
    Connection con = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    qxgl_yh vo = null;
    String buf = null;
    List<qxgl_yh> ar = new ArrayList<qxgl_yh>();
    try {
      con = ResourceManager.getConnection();
      // Each ? in sqlWhere is bound in order from paras as a string, starting at index 1. The
      // number of paras must equal the number of placeholders or execution fails; with no paras
      // the statement runs as plain SQL.
      buf = "SELECT * FROM FRAME.QXGL_YH " + sqlWhere;
      st = con.prepareStatement(buf);
      for (int i = 0; i < paras.length; i++) st.setString(i + 1, paras[i]);
      rs = st.executeQuery();
      // The PASSWORD column is copied into the value object as stored, while the other columns are
      // read by name from SELECT *.
      while(rs.next()) {
        vo = new qxgl_yh();
        vo.setYhid(rs.getString("YHID"));
        vo.setName(rs.getString("NAME"));
        vo.setPassword(rs.getString("PASSWORD"));
        vo.setEmail(rs.getString("EMAIL"));
        vo.setActive(rs.getString("ACTIVE"));
        vo.setDep(rs.getString("DEP"));
        vo.setWork(rs.getString("WORK"));
        ar.add(vo);
      }
      return ar;
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YH");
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
   * 根据条件读记录集的第page页
   */
  static public List<qxgl_yh> readRecords(String sqlWhere, int pageSize, int page) throws FrameException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    qxgl_yh vo = null;
    String buf = null;
    List<qxgl_yh> ar = new ArrayList<qxgl_yh>();
    try {
      con = ResourceManager.getConnection();
      st = con.createStatement();
      buf = "SELECT * FROM FRAME.QXGL_YH " + sqlWhere;
      rs = st.executeQuery(buf);
      // 定位到指定分页
      int iCount = 0;
      // Paging works as in the other readers: with pageSize 15 and page 3, the first 30 rows are
      // read and dropped and rows 31 to 45 are kept.
      int iSize = pageSize * (page - 1);
      while(rs.next()) {
        if(iCount++ < iSize) continue;
        if(iCount > (iSize + pageSize)) break;
        vo = new qxgl_yh();
        vo.setYhid(rs.getString("YHID"));
        vo.setName(rs.getString("NAME"));
        vo.setPassword(rs.getString("PASSWORD"));
        vo.setEmail(rs.getString("EMAIL"));
        vo.setActive(rs.getString("ACTIVE"));
        vo.setDep(rs.getString("DEP"));
        vo.setWork(rs.getString("WORK"));
        ar.add(vo);
      }
      return ar;
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YH");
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
