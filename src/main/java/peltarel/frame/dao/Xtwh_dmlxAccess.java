/*
 * Reads and writes rows of FRAME.XTWH_DMLX, the code-type table, each row carrying LX, LXMC, SJLX
 * and seven numbered SXnLX and SXnMC column pairs in an xtwh_dmlx object. Insert, update and
 * delete run on a Connection the caller opened and close only their own statement, so commit and
 * closing the connection stay with the caller. Counting and reading open a fresh connection from
 * ResourceManager per call and release it in finally. Every filter is a raw SQL tail passed in by
 * the caller, and every failure is reported as FrameException naming the table.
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
import peltarel.frame.vo.xtwh_dmlx;

/**
 * 对象[代码类型]的数据库访问对象
 */
public class Xtwh_dmlxAccess {

    /**
     * 在数据库中添加一条记录
     * @param con 数据库连接对象
     * @param vo 要插入的vo对象
     */
    public static void insertRecord(Connection con, xtwh_dmlx vo) throws FrameException {
        PreparedStatement st = null;
        // LX is bound from vo rather than generated, unlike SN in the code table; LRRQ and XGRQ
        // are set from SYSDATE, so vo's date fields are ignored.
        String buf = "INSERT INTO FRAME.XTWH_DMLX(LX, LXMC, SJLX, SX1LX, SX1MC, SX2LX, SX2MC, SX3LX, SX3MC, SX4LX, SX4MC, SX5LX, SX5MC, SX6LX, SX6MC, SX7LX, SX7MC, LRR, LRRQ, XGR, XGRQ) " 
                   + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, SYSDATE, ?, SYSDATE)";
        try {
            //预处理
            st = con.prepareStatement(buf);
            // Indexes 1 to 17 follow the INSERT column list pair by pair; a new column must be
            // inserted here at the same position and every later index shifted.
            st.setString(1, vo.getLx());
            st.setString(2, vo.getLxmc());
            st.setString(3, vo.getSjlx());
            st.setString(4, vo.getSx1lx());
            st.setString(5, vo.getSx1mc());
            st.setString(6, vo.getSx2lx());
            st.setString(7, vo.getSx2mc());
            st.setString(8, vo.getSx3lx());
            st.setString(9, vo.getSx3mc());
            st.setString(10, vo.getSx4lx());
            st.setString(11, vo.getSx4mc());
            st.setString(12, vo.getSx5lx());
            st.setString(13, vo.getSx5mc());
            st.setString(14, vo.getSx6lx());
            st.setString(15, vo.getSx6mc());
            st.setString(16, vo.getSx7lx());
            st.setString(17, vo.getSx7mc());
            st.setString(18, vo.getLrr());
            // Index 19 is XGR, the placeholder after the SYSDATE for LRRQ; LRR at 18 and XGR are
            // both taken from vo.
            st.setString(19, vo.getXgr());
            // 插入数据
            st.execute();
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.XTWH_DMLX");
        } finally {
            try {
                if (st != null)
                    st.close();
            } catch (Exception ee) {
            }
        }
    }

    /**
     * 在数据库中更新记录
     * @param con 数据库连接对象
     * @param vo 要更新的vo对象
     * @param sqlWhere 更新条件
     * @throws FrameException
     */
    public static void updateRecord(Connection con, xtwh_dmlx vo, String sqlWhere) throws FrameException {
        PreparedStatement st = null;
        // Because LX itself is in the SET list, an update can change a type's key when sqlWhere
        // selects the row by its old value; LRR and LRRQ stay as inserted.
        String buf = "UPDATE FRAME.XTWH_DMLX "
                   + "SET LX = ?, LXMC = ?, SJLX = ?, SX1LX = ?, SX1MC = ?, SX2LX = ?, SX2MC = ?, SX3LX = ?, SX3MC = ?, SX4LX = ?, SX4MC = ?, SX5LX = ?, SX5MC = ?, SX6LX = ?, SX6MC = ?, SX7LX = ?, SX7MC = ?, XGR = ?, XGRQ = SYSDATE "
                   + sqlWhere;
        try {
            //预处理
            st = con.prepareStatement(buf);
            st.setString(1, vo.getLx());
            st.setString(2, vo.getLxmc());
            st.setString(3, vo.getSjlx());
            st.setString(4, vo.getSx1lx());
            st.setString(5, vo.getSx1mc());
            st.setString(6, vo.getSx2lx());
            st.setString(7, vo.getSx2mc());
            st.setString(8, vo.getSx3lx());
            st.setString(9, vo.getSx3mc());
            st.setString(10, vo.getSx4lx());
            st.setString(11, vo.getSx4mc());
            st.setString(12, vo.getSx5lx());
            st.setString(13, vo.getSx5mc());
            st.setString(14, vo.getSx6lx());
            st.setString(15, vo.getSx6mc());
            st.setString(16, vo.getSx7lx());
            st.setString(17, vo.getSx7mc());
            // XGRQ is not bound; it is refreshed from SYSDATE in the statement text.
            st.setString(18, vo.getXgr());
            // 更新数据
            st.execute();
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.XTWH_DMLX");
        } finally {
            try {
                if (st != null)
                    st.close();
            } catch (Exception ee) {
            }
        }
    }

    /**
     * 在数据库中删除记录
     * @param con 数据库连接对象
     * @param sqlWhere 删除条件
     * @throws FrameException
     */
    public static void deleteRecord(Connection con, String sqlWhere) throws FrameException {
        Statement st = null;
        // Deletes only from the code-type table; code rows in FRAME.XTWH_DM with the same LX are
        // not touched by this statement.
        String buf = "DELETE FROM FRAME.XTWH_DMLX " + sqlWhere;
        try {
            st = con.createStatement();
            // Deleting no rows is not an error; the update count is dropped.
            st.executeUpdate(buf);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.XTWH_DMLX");
        } finally {
            try {
                if (st != null)
                    st.close();
            } catch (Exception ee) {
            }
        }
    }

    /**
     * 数据库中根据条件统计记录数
     * @param sqlWhere 统计条件
     * @return 返回记录数
     * @throws FrameException
     */
    public static int getRecordsCount(String sqlWhere) throws FrameException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        String buf = null;
        try {
            con = ResourceManager.getConnection();
            st = con.createStatement();
            // Unless sqlWhere adds GROUP BY, COUNT(*) yields a single row, 0 when no type matches.
            buf = "SELECT NVL(COUNT(*), 0) VAL FROM FRAME.XTWH_DMLX " + sqlWhere;
            rs = st.executeQuery(buf);
            // Only a grouped tail with no groups leaves zero rows; with several groups the first
            // group's count is returned.
            if (!rs.next()) {
                return 0;
            }
            // The count is read by the alias VAL given in the query.
            return rs.getInt("VAL");
        } catch (FrameException fe) {
            throw fe;
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.XTWH_DMLX");
        } finally {
            try {
                if (rs != null)
                    rs.close();
                if (st != null)
                    st.close();
                if (con != null)
                    con.close();
            } catch (Exception ee) {
            }
        }
    }

    /**
     * 从数据库查询数据，根据参数sqlWhere获得相应数据
     * @param sqlWhere 查询条件
     * @return ArrayList含一组vo
     * @throws FrameException
     */
    public static List<xtwh_dmlx> readRecords(String sqlWhere) throws FrameException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        xtwh_dmlx vo = null;
        String buf = null;
        List<xtwh_dmlx> ar = new ArrayList<>();
        try {
            con = ResourceManager.getConnection();
            st = con.createStatement();
            // Columns are fetched with SELECT * but read back by name, so the list order comes
            // only from an ORDER BY in sqlWhere.
            buf = "SELECT * FROM FRAME.XTWH_DMLX " + sqlWhere;
            rs = st.executeQuery(buf);
            while (rs.next()) {
                vo = new xtwh_dmlx();
                vo.setLrr(rs.getString("LRR"));
                // LRRQ and XGRQ are read as Timestamps so the time of day from SYSDATE is kept.
                vo.setLrrq(rs.getTimestamp("LRRQ"));
                vo.setLx(rs.getString("LX"));
                vo.setLxmc(rs.getString("LXMC"));
                vo.setXgr(rs.getString("XGR"));
                vo.setXgrq(rs.getTimestamp("XGRQ"));
                vo.setSjlx(rs.getString("SJLX"));
                vo.setSx1lx(rs.getString("SX1LX"));
                vo.setSx1mc(rs.getString("SX1MC"));
                vo.setSx2lx(rs.getString("SX2LX"));
                vo.setSx2mc(rs.getString("SX2MC"));
                vo.setSx3lx(rs.getString("SX3LX"));
                vo.setSx3mc(rs.getString("SX3MC"));
                vo.setSx4lx(rs.getString("SX4LX"));
                vo.setSx4mc(rs.getString("SX4MC"));
                vo.setSx5lx(rs.getString("SX5LX"));
                vo.setSx5mc(rs.getString("SX5MC"));
                vo.setSx6lx(rs.getString("SX6LX"));
                vo.setSx6mc(rs.getString("SX6MC"));
                vo.setSx7lx(rs.getString("SX7LX"));
                vo.setSx7mc(rs.getString("SX7MC"));
                // A fresh vo is created per row, so the list holds distinct objects; no match
                // gives an empty list.
                ar.add(vo);
            }
            return ar;
        } catch (FrameException fe) {
            throw fe;
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.XTWH_DMLX");
        } finally {
            // Three separate try blocks let the statement and connection close even when an
            // earlier close throws.
            try {
                if (rs != null)
                    rs.close();
            } catch (Exception ee) {
            }
            try {
                if (st != null)
                    st.close();
            } catch (Exception ee) {
            }
            try {
                if (con != null)
                    con.close();
            } catch (Exception ee) {
            }
        }
    }
    
    /**
     * 从数据库查询数据，根据参数sqlWhere获得相应数据
     * @param sqlWhere 查询条件
     * @param pageSize 分页大小
     * @param page 返回第page分页
     * @return ArrayList含一组vo
     * @throws FrameException
     */
    public static List<xtwh_dmlx> readRecords(String sqlWhere, int pageSize, int page) throws FrameException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        xtwh_dmlx vo = null;
        String buf = null;
        List<xtwh_dmlx> ar = new ArrayList<>();
        try {
            con = ResourceManager.getConnection();
            st = con.createStatement();
            // The query carries no paging; every matching row up to the wanted page is fetched and
            // counted in Java.
            buf = "SELECT * FROM FRAME.XTWH_DMLX " + sqlWhere;
            rs = st.executeQuery(buf);
            // 定位到指定分页
            int iCount = 0;
            // Rows before the page are skipped: pageSize 20 and page 2 give iSize 20, so rows 21
            // to 40 are kept.
            int iSize = pageSize * (page - 1);
            while (rs.next()) {
                // The post-increment compares the old count, so rows 1 to iSize are skipped and
                // iCount then holds the current row's 1-based number.
                if (iCount++ < iSize)
                    continue;
                // With the example, row 41 raises iCount to 41, beyond 20 + 20, ending the loop
                // before a vo is built; page 1 gives iSize 0 and keeps rows 1 to pageSize.
                if (iCount > (iSize + pageSize))
                    break;
                vo = new xtwh_dmlx();
                vo.setLrr(rs.getString("LRR"));
                vo.setLrrq(rs.getTimestamp("LRRQ"));
                vo.setLx(rs.getString("LX"));
                vo.setLxmc(rs.getString("LXMC"));
                vo.setXgr(rs.getString("XGR"));
                vo.setXgrq(rs.getTimestamp("XGRQ"));
                vo.setSjlx(rs.getString("SJLX"));
                vo.setSx1lx(rs.getString("SX1LX"));
                vo.setSx1mc(rs.getString("SX1MC"));
                vo.setSx2lx(rs.getString("SX2LX"));
                vo.setSx2mc(rs.getString("SX2MC"));
                vo.setSx3lx(rs.getString("SX3LX"));
                vo.setSx3mc(rs.getString("SX3MC"));
                vo.setSx4lx(rs.getString("SX4LX"));
                vo.setSx4mc(rs.getString("SX4MC"));
                vo.setSx5lx(rs.getString("SX5LX"));
                vo.setSx5mc(rs.getString("SX5MC"));
                vo.setSx6lx(rs.getString("SX6LX"));
                vo.setSx6mc(rs.getString("SX6MC"));
                vo.setSx7lx(rs.getString("SX7LX"));
                vo.setSx7mc(rs.getString("SX7MC"));
                ar.add(vo);
            }
            // A page beyond the last row, or a pageSize of 0 or less, returns an empty list.
            return ar;
        } catch (FrameException fe) {
            // A FrameException raised by getConnection is passed on untouched; anything else is
            // printed and wrapped.
            throw fe;
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.XTWH_DMLX");
        } finally {
            try {
                if (rs != null)
                    rs.close();
            } catch (Exception ee) {
            }
            try {
                if (st != null)
                    st.close();
            } catch (Exception ee) {
            }
            try {
                if (con != null)
                    con.close();
            } catch (Exception ee) {
            }
        }
    }
}
