/*
 * Reads and writes rows of FRAME.QXGL_YHJS, each pairing a JSID with a YHID, through qxgl_yhjs
 * objects. Inserts, updates and deletes run on the caller's Connection and leave it open; the
 * count and read methods open and close their own connection from ResourceManager. Only those two
 * reads pass the condition through ReservedSomething.filterReservedSQL, so by default they hide
 * rows whose JSID is 'Reserved', while writes reach whatever the condition matches.
 * ReservedSomething.isReservedUser calls readRecords with a condition that names 'Reserved'
 * itself, so the filter leaves it untouched and such rows can be found.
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
import peltarel.frame.vo.qxgl_yhjs;

/**
 *  用户角色表操作类
 */
public class Qxgl_yhjsAccess {
	
  /**
   * 插入多条记录
   */
  static public void insertRecord(Connection con , List list) throws FrameException {
    // Each element executes separately on the shared statement; a failure midway leaves earlier
    // rows inserted unless the caller rolls back.
    PreparedStatement st = null;
    String buf = "INSERT INTO FRAME.QXGL_YHJS(JSID, YHID) VALUES(?, ?)";
    qxgl_yhjs vo = null;
    int iSize = list.size();
    try {
       st = con.prepareStatement(buf);
      for (int i = 0; i < iSize; i++) {
        // A wrong element type or a null element fails here and surfaces as the generic
        // FrameException.
        vo = (qxgl_yhjs)list.get(i);
        st.setString(1, vo.getJsid());
        st.setString(2, vo.getYhid());
        st.execute();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YHJS");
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
  static public void insertRecord(Connection con , qxgl_yhjs vo) throws FrameException {
    PreparedStatement st = null;
    String buf = "INSERT INTO FRAME.QXGL_YHJS(JSID, YHID) VALUES(?, ?)";
    try {
      st = con.prepareStatement(buf);
      st.setString(1, vo.getJsid());
      st.setString(2, vo.getYhid());
      st.execute();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YHJS");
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
  static public void updateRecord(Connection con , qxgl_yhjs vo , String sqlWhere) throws FrameException {
    PreparedStatement st = null;
    // No reserved-row filter is applied, so an empty sqlWhere updates every row, those with JSID
    // 'Reserved' included.
    String buf = "UPDATE FRAME.QXGL_YHJS SET JSID = ?, YHID = ?  " + sqlWhere;
    try {
      st = con.prepareStatement(buf);
      st.setString(1, vo.getJsid());
      st.setString(2, vo.getYhid());
      st.execute();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YHJS");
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
    // Unlike the reads, deletion is not filtered, so a condition here can remove rows whose JSID
    // is 'Reserved'.
    String buf = "DELETE FROM FRAME.QXGL_YHJS " + sqlWhere;
    try {
      st = con.createStatement();
      st.executeUpdate(buf);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YHJS");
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
      // With an empty sqlWhere the query becomes "... FROM FRAME.QXGL_YHJS  WHERE JSID !=
      // 'Reserved'". A null sqlWhere fails inside the filter and surfaces as the generic
      // FrameException.
      buf = "SELECT NVL(COUNT(*), 0) VAL FROM FRAME.QXGL_YHJS " + ReservedSomething.filterReservedSQL(sqlWhere);
      rs = st.executeQuery(buf);
      if(!rs.next()) return 0;
      return rs.getInt("VAL");
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YHJS");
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
  static public List<qxgl_yhjs> readRecords(String sqlWhere, String... paras) throws FrameException {
    Connection con = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    qxgl_yhjs vo = null;
    String buf = null;
    List<qxgl_yhjs> ar = new ArrayList<qxgl_yhjs>();
    try {
      con = ResourceManager.getConnection();
      buf = "SELECT * FROM FRAME.QXGL_YHJS " + ReservedSomething.filterReservedSQL(sqlWhere);
      st = con.prepareStatement(buf);
      // Parameters bind by position, so paras must give one string per ? in sqlWhere, in order:
      // "WHERE YHID = ?" with {"u1"} binds "u1" to index 1. The filter adds only literal text, so
      // it never shifts these positions.
      for (int i = 0; i < paras.length; i++) st.setString(i + 1, paras[i]);
      // With no paras the condition runs with nothing bound, which suits a condition that has no
      // ?.
      rs = st.executeQuery();
      while(rs.next()) {
        vo = new qxgl_yhjs();
        vo.setJsid(rs.getString("JSID"));
        vo.setYhid(rs.getString("YHID"));
        ar.add(vo);
      }
      // Returns an empty list, not null, when no row matches or when every match has JSID
      // 'Reserved'.
      return ar;
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YHJS");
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
