/*
 * Runs queries that span several FRAME tables: joined reads of QXGL_JSYW, QXGL_YHJS and QXGL_YWCD
 * with related name columns, a sequence fetch, updates of QXGL_YH, a swap of XSSX between
 * neighbouring QXGL_YWCD rows and a max-plus-one lookup on XSSX. Eight of the nine methods take
 * their own connection from ResourceManager and close it in finally. updateYhRecord alone uses the
 * caller's connection and leaves commit and close to the caller. The three paged readers fetch the
 * whole ordered result and skip rows in Java rather than limiting it in SQL. Inside each try,
 * failures are printed and rethrown as a FrameException naming the table.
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
import peltarel.frame.vo.qxgl_yh;
import peltarel.frame.vo.qxgl_yhjs;
import peltarel.frame.vo.qxgl_ywcd;

/**
 * 权限管理_多表公用语句类
 */
public class Qxgl_commonAccess {

  /**
   * 读取角色(条件为QXGL_JSYW的JSID条件)的不重复业务交互, 含数据权限SQL, 按业务ID排序
   */
  static public List<qxgl_jsyw> readDistinctJsywRecords(String sqlWhere) throws FrameException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    qxgl_jsyw vo = null;
    String buf = null;
    List<qxgl_jsyw> ar = new ArrayList<qxgl_jsyw>();
    try {
      con = ResourceManager.getConnection();
      st = con.createStatement();
      // sqlWhere is spliced into the inner query right after the table name, so it must be empty
      // or start with WHERE. DISTINCT over YWID, ACTION and SJQXMC collapses the same triple
      // granted through several JSID rows into one. The LEFT JOIN keeps triples with no
      // QXGL_YWSJQX match, whose SQL_TEXT then reads as null. A triple matching several
      // QXGL_YWSJQX rows yields one row per match.
      buf = "SELECT A.YWID, A.ACTION, A.SJQXMC, B.SQL_TEXT FROM (SELECT DISTINCT YWID, ACTION, SJQXMC FROM FRAME.QXGL_JSYW "
          + sqlWhere + ") A LEFT JOIN FRAME.QXGL_YWSJQX B ON A.YWID = B.YWID AND A.SJQXMC = B.SJQXMC ORDER BY A.YWID, A.ACTION";
      rs = st.executeQuery(buf);
      while(rs.next()) {
        vo = new qxgl_jsyw();
        vo.setYwid(rs.getInt("YWID"));
        vo.setAction(rs.getString("ACTION"));
        vo.setSjqxmc(rs.getString("SJQXMC"));
        vo.setSjqxSql(rs.getString("SQL_TEXT"));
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
      // Closes the result set, statement and connection in that order. Failures while closing are
      // swallowed, so they do not replace the returned list or the exception already thrown.
      try {
        if(rs != null) rs.close();
        if(st != null) st.close();
        if(con != null) con.close();
      }
      catch(Exception ex) {;}
    }
  }
  /**
   * 修改用户密码(密码为编码后的值)
   */
  static public void updateYhPasswd(String yhid, String passwd) throws FrameException {
    Connection con = null;
    PreparedStatement st = null;
    String buf = "UPDATE FRAME.QXGL_YH SET PASSWORD = ? WHERE YHID = ?";
    try {
      con = ResourceManager.getConnection();
      // With autocommit off, the update becomes visible only at commit. On failure the handler
      // below rolls it back before finally closes the connection.
      con.setAutoCommit(false);
      st = con.prepareStatement(buf);
      st.setString(1, passwd);
      st.setString(2, yhid);
      // The row count is not checked, so an unknown yhid completes without error and changes
      // nothing.
      st.execute();
      con.commit();
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      try {
        con.rollback();
      }
      catch(Exception e) {;}
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.QXGL_YH");
    }
    finally {
      try {
        if(st != null) st.close();
        if(con != null) con.close();
      }
      catch(Exception ex) {;}
    }
  }
  /**
   * 根据条件修改用户记录, 密码为空时保留原密码
   */
  static public void updateYhRecord(Connection con , qxgl_yh vo , String sqlWhere) throws FrameException {
    PreparedStatement st = null;
    // getPassword is called before the try, so it must not return null; a NullPointerException
    // here would escape unwrapped. A password of only spaces counts as empty and keeps the stored
    // one.
    boolean keepPasswd = vo.getPassword().trim().length() == 0;
    // When the password is kept, the PASSWORD clause and its placeholder are left out, so the
    // statement has five parameters instead of six. sqlWhere follows the SET list and must be
    // empty or start with WHERE; an empty one updates every row.
    String buf = "UPDATE FRAME.QXGL_YH SET NAME = ?, EMAIL = ?, ACTIVE = ?, DEP = ?, WORK = ?"
        + (keepPasswd ? "  " : ", PASSWORD = ?  ") + sqlWhere;
    try {
      st = con.prepareStatement(buf);
      st.setString(1, vo.getName());
      st.setString(2, vo.getEmail());
      st.setString(3, vo.getActive());
      st.setString(4, vo.getDep());
      st.setString(5, vo.getWork());
      // The value written is getDecodePassword. getPassword only decides whether the column is
      // touched.
      if(!keepPasswd) st.setString(6, vo.getDecodePassword());
      // There is no commit or connection close here: the caller owns the connection and its
      // transaction, and only the statement is closed below.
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
   * 读取用户的角色(含角色名称, 不含系统预留角色)的第page页
   */
  static public List<qxgl_yhjs> readYhjsRecords(String yhid, int pageSize, int page) throws FrameException {
    Connection con = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    qxgl_yhjs vo = null;
    // The WHERE clause passes through filterReservedSQL and the result is inlined into the
    // subquery. Only parameter 1 is bound below, so the result must still hold exactly one
    // placeholder. The LEFT JOIN to FRAME.QXGL_JS keeps QXGL_YHJS rows without a match, with JSMC
    // null.
    String buf = "SELECT A.JSID, A.YHID, B.NAME JSMC FROM (SELECT * FROM FRAME.QXGL_YHJS "
        + ReservedSomething.filterReservedSQL("WHERE YHID = ?")
        + ") A LEFT JOIN FRAME.QXGL_JS B ON A.JSID = B.JSID ORDER BY A.JSID";
    List<qxgl_yhjs> ar = new ArrayList<qxgl_yhjs>();
    try {
      con = ResourceManager.getConnection();
      st = con.prepareStatement(buf);
      st.setString(1, yhid);
      rs = st.executeQuery();
      // 定位到指定分页
      int iCount = 0;
      int iSize = pageSize * (page - 1);
      while(rs.next()) {
        if(iCount++ < iSize) continue;
        if(iCount > (iSize + pageSize)) break;
        vo = new qxgl_yhjs();
        vo.setJsid(rs.getString("JSID"));
        vo.setYhid(rs.getString("YHID"));
        vo.setJsmc(rs.getString("JSMC"));
        ar.add(vo);
      }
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
  /**
   * 读取角色的业务交互(含业务名称和交互说明)的第page页
   */
  static public List<qxgl_jsyw> readJsywRecords(String jsid, int pageSize, int page) throws FrameException {
    Connection con = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    qxgl_jsyw vo = null;
    // Both joins are LEFT, so each QXGL_JSYW row stays even when no QXGL_YW or QXGL_YWJHLX row
    // matches; YWMC or ACTION_COMMENTS is then null. QXGL_YWJHLX is matched on the pair YWID and
    // ACTION.
    String buf = "SELECT A.ACTION, A.JSID, A.YWID, A.SJQXMC, B.NAME YWMC, C.COMMENTS ACTION_COMMENTS FROM FRAME.QXGL_JSYW A "
        + "LEFT JOIN FRAME.QXGL_YW B ON A.YWID = B.YWID LEFT JOIN FRAME.QXGL_YWJHLX C ON A.YWID = C.YWID AND A.ACTION = C.ACTION "
        + "WHERE A.JSID = ? ORDER BY A.YWID, A.ACTION";
    List<qxgl_jsyw> ar = new ArrayList<qxgl_jsyw>();
    try {
      con = ResourceManager.getConnection();
      st = con.prepareStatement(buf);
      st.setString(1, jsid);
      rs = st.executeQuery();
      // 定位到指定分页
      int iCount = 0;
      // Paging works as in readYhjsRecords: page 3 with pageSize 5 sets iSize to 10 and returns
      // rows 11 to 15 of the ordered result.
      int iSize = pageSize * (page - 1);
      while(rs.next()) {
        if(iCount++ < iSize) continue;
        if(iCount > (iSize + pageSize)) break;
        vo = new qxgl_jsyw();
        vo.setAction(rs.getString("ACTION"));
        vo.setJsid(rs.getString("JSID"));
        vo.setYwid(rs.getInt("YWID"));
        vo.setSjqxmc(rs.getString("SJQXMC"));
        vo.setYwmc(rs.getString("YWMC"));
        vo.setAction_comments(rs.getString("ACTION_COMMENTS"));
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
  /**
   * 取序列FRAME.SEQ_QXGL_YWID的下一个值(新业务ID、新菜单ID)
   */
  static public int getYwid() throws FrameException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    try {
      con = ResourceManager.getConnection();
      st = con.createStatement();
      // NEXTVAL advances the sequence on every call, so each call gets a new value, and that value
      // is used up even if the caller never stores it. DUAL yields a single row, so the result of
      // next is not checked.
      rs = st.executeQuery("SELECT FRAME.SEQ_QXGL_YWID.NEXTVAL VAL FROM DUAL");
      rs.next();
      return rs.getInt("VAL");
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.SEQ_QXGL_YWID");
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
   * 读取菜单(含业务名称和父节点名称)的第page页, sql为"AND ..."条件及排序
   */
  static public List<qxgl_ywcd> readYwcdRecords(String sql, int pageSize, int page) throws FrameException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    qxgl_ywcd vo = null;
    String buf = null;
    List<qxgl_ywcd> ar = new ArrayList<qxgl_ywcd>();
    try {
      con = ResourceManager.getConnection();
      st = con.createStatement();
      // The sql argument is appended after WHERE 1 = 1, so it must be empty or start with AND or
      // ORDER BY. Without an ORDER BY the row order, and so which rows land on a page, is not
      // fixed. The self-join of FRAME.QXGL_YWCD fetches the parent's CDMC as FJDMC, which is null
      // when no row has CDID equal to FJDID.
      buf = "SELECT A.CDID, A.CDMC, A.FJDID, A.SFJD, A.XSSX, A.YWID, B.NAME YWMC, C.CDMC FJDMC FROM FRAME.QXGL_YWCD A "
          + "LEFT JOIN FRAME.QXGL_YW B ON A.YWID = B.YWID LEFT JOIN FRAME.QXGL_YWCD C ON A.FJDID = C.CDID WHERE 1 = 1 "
          + sql;
      rs = st.executeQuery(buf);
      // 定位到指定分页
      int iCount = 0;
      // Skipped rows are still fetched from the database before the page starts, so later pages
      // cost more to read.
      int iSize = pageSize * (page - 1);
      while(rs.next()) {
        if(iCount++ < iSize) continue;
        if(iCount > (iSize + pageSize)) break;
        vo = new qxgl_ywcd();
        vo.setCdid(rs.getInt("CDID"));
        vo.setCdmc(rs.getString("CDMC"));
        // getInt returns 0 for a null FJDID, XSSX or YWID, so the value object cannot tell null
        // from 0.
        vo.setFjdid(rs.getInt("FJDID"));
        vo.setSfjd(rs.getString("SFJD"));
        vo.setXssx(rs.getInt("XSSX"));
        vo.setYwid(rs.getInt("YWID"));
        vo.setYwmc(rs.getString("YWMC"));
        vo.setFjdmc(rs.getString("FJDMC"));
        ar.add(vo);
      }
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
  /**
   * 菜单项在同一父节点下上移一位(与前一项交换显示顺序), 已是第一项时不变
   */
  static public void upYwcdIndex(String cdid) throws FrameException {
    Connection con = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      con = ResourceManager.getConnection();
      // Autocommit is off so the two XSSX updates commit together; on any exception both are
      // rolled back.
      con.setAutoCommit(false);
      st = con.prepareStatement("SELECT FJDID, XSSX FROM FRAME.QXGL_YWCD WHERE CDID = ?");
      // cdid is trimmed and parsed. A non-numeric or null value throws inside the try and ends as
      // a FrameException after rollback.
      st.setInt(1, Integer.parseInt(cdid.trim()));
      rs = st.executeQuery();
      // An unknown CDID returns at once. Nothing has been written yet, and finally still closes
      // the statement and connection.
      if(!rs.next()) return;
      int fjdid = rs.getInt("FJDID");
      int xssx = rs.getInt("XSSX");
      // The first result set and statement are closed before the variables are reused, because
      // finally closes only the last ones assigned.
      rs.close();
      st.close();
      // Siblings share FJDID. Selecting XSSX below the current value and sorting descending puts
      // the nearest predecessor first, so only the first row is read. A sibling with equal XSSX is
      // not a predecessor; when no sibling is smaller, the method returns unchanged.
      st = con.prepareStatement("SELECT CDID, XSSX FROM FRAME.QXGL_YWCD WHERE FJDID = ? AND XSSX < ? ORDER BY XSSX DESC");
      st.setInt(1, fjdid);
      st.setInt(2, xssx);
      rs = st.executeQuery();
      if(!rs.next()) return;
      int preCdid = rs.getInt("CDID");
      int preXssx = rs.getInt("XSSX");
      rs.close();
      st.close();
      // One reused statement swaps the two values. With the item at XSSX 5 and siblings at 3 and
      // 1, the item gets 3 and the sibling at 3 gets 5, while the one at 1 is left alone.
      st = con.prepareStatement("UPDATE FRAME.QXGL_YWCD SET XSSX = ? WHERE CDID = ?");
      st.setInt(1, preXssx);
      st.setInt(2, Integer.parseInt(cdid.trim()));
      st.execute();
      st.setInt(1, xssx);
      st.setInt(2, preCdid);
      st.execute();
      con.commit();
    }
    catch(FrameException e) {
      throw e;
    }
    catch (Exception ex) {
      ex.printStackTrace();
      try {
        con.rollback();
      }
      catch(Exception e) {;}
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
   * 取条件内菜单的最大显示顺序加1(无记录时为1)
   */
  static public int getMaxCdidXssx(String sqlWhere) throws FrameException {
    Connection con = null;
    Statement st = null;
    ResultSet rs = null;
    String buf = null;
    try {
      con = ResourceManager.getConnection();
      st = con.createStatement();
      // The aggregate always returns one row. MAX is null when nothing matches, NVL turns that
      // into 0, and the result is 1; with existing XSSX 2, 5 and 7 it returns 8. sqlWhere must be
      // empty or start with WHERE.
      buf = "SELECT NVL(MAX(XSSX), 0) + 1 VAL FROM FRAME.QXGL_YWCD " + sqlWhere;
      rs = st.executeQuery(buf);
      if(!rs.next()) return 1;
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
}
