/*
 * Reads and writes rows of FRAME.XTWH_DM, the code table, mapping each row to an xtwh_dm value
 * object. Insert, update and delete take a caller's Connection and close only their statement,
 * leaving commit and close to the caller. The count and read methods fetch and release their own
 * connection from ResourceManager. Row filters arrive as raw SQL tails appended to each statement,
 * and the paged read skips rows in Java rather than in the query. All failures surface as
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
import peltarel.frame.vo.xtwh_dm;

/**
 * 对象[代码]的数据库访问对象
 */
public class Xtwh_dmAccess {

    /**
     * 在数据库中添加一条记录
     * @param con 数据库连接对象
     * @param vo 要插入的vo对象
     */
    public static void insertRecord(Connection con, xtwh_dm vo) throws FrameException {
        PreparedStatement st = null;
        // SN comes from the FRAME.SEQ_QXGL_YWID sequence and both LRRQ and XGRQ from SYSDATE, so
        // the 14 placeholders cover only caller-set columns; vo's SN, LRRQ and XGRQ values are
        // ignored.
        String buf = "INSERT INTO FRAME.XTWH_DM(SN, DM, DMMC, LX, SYZ, SJDM, SX1, SX2, SX3, SX4, SX5, SX6, SX7, LRR, LRRQ, XGR, XGRQ) " 
                   + "VALUES(FRAME.SEQ_QXGL_YWID.NEXTVAL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, SYSDATE, ?, SYSDATE)";
        try {
            // 预处理
            st = con.prepareStatement(buf);
            // Binding positions must follow the column order of the INSERT list; adding a column
            // means shifting every later index.
            st.setString(1, vo.getDm());
            st.setString(2, vo.getDmmc());
            st.setString(3, vo.getLx());
            st.setString(4, vo.getSyz());
            st.setString(5, vo.getSjdm());
            st.setString(6, vo.getSx1());
            st.setString(7, vo.getSx2());
            st.setString(8, vo.getSx3());
            st.setString(9, vo.getSx4());
            st.setString(10, vo.getSx5());
            st.setString(11, vo.getSx6());
            st.setString(12, vo.getSx7());
            st.setString(13, vo.getLrr());
            // Index 14 binds XGR, the placeholder after the SYSDATE that fills LRRQ.
            st.setString(14, vo.getXgr());
            // 插入数据
            st.execute();
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.XTWH_DM");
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
    public static void updateRecord(Connection con, xtwh_dm vo, String sqlWhere) throws FrameException {
        PreparedStatement st = null;
        // LRR and LRRQ are left out of the SET list, so an update keeps the original creator and
        // creation time while XGRQ is reset to now.
        String buf = "UPDATE FRAME.XTWH_DM "
                   + "SET DM = ?, DMMC = ?, LX = ?, SYZ = ?, SJDM = ?, SX1 = ?, SX2 = ?, SX3 = ?, SX4 = ?, SX5 = ?, SX6 = ?, SX7 = ?, XGR = ?, XGRQ = SYSDATE  "
                   + sqlWhere;
        try {
            // 预处理
            st = con.prepareStatement(buf);
            st.setString(1, vo.getDm());
            st.setString(2, vo.getDmmc());
            st.setString(3, vo.getLx());
            st.setString(4, vo.getSyz());
            st.setString(5, vo.getSjdm());
            st.setString(6, vo.getSx1());
            st.setString(7, vo.getSx2());
            st.setString(8, vo.getSx3());
            st.setString(9, vo.getSx4());
            st.setString(10, vo.getSx5());
            st.setString(11, vo.getSx6());
            st.setString(12, vo.getSx7());
            st.setString(13, vo.getXgr());
            // 更新数据
            st.execute();
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.XTWH_DM");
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
        // Runs as a plain Statement because the whole condition is literal text; an empty sqlWhere
        // deletes every row of the table.
        String buf = "DELETE FROM FRAME.XTWH_DM " + sqlWhere;
        try {
            st = con.createStatement();
            // The affected row count is discarded, so deleting zero rows is not reported.
            st.executeUpdate(buf);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.XTWH_DM");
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
            // Unless sqlWhere adds a GROUP BY, COUNT(*) returns exactly one row, holding 0 when
            // nothing matches.
            buf = "SELECT NVL(COUNT(*), 0) VAL FROM FRAME.XTWH_DM " + sqlWhere;
            rs = st.executeQuery(buf);
            // This branch is reached only if sqlWhere groups the rows and no group exists; with
            // several groups only the first row's count is returned.
            if (!rs.next()) {
                return 0;
            }
            return rs.getInt("VAL");
        } catch (FrameException fe) {
            throw fe;
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.XTWH_DM");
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
    public static List<xtwh_dm> readRecords(String sqlWhere) throws FrameException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        xtwh_dm vo = null;
        String buf = null;
        List<xtwh_dm> ar = new ArrayList<>();
        try {
            con = ResourceManager.getConnection();
            st = con.createStatement();
            // SELECT * is read back by column name, so extra table columns are ignored and column
            // order does not matter; sqlWhere may add ORDER BY to fix the list order.
            buf = "SELECT * FROM FRAME.XTWH_DM " + sqlWhere;
            rs = st.executeQuery(buf);
            while (rs.next()) {
                vo = new xtwh_dm();
                vo.setDm(rs.getString("DM"));
                vo.setDmmc(rs.getString("DMMC"));
                vo.setLrr(rs.getString("LRR"));
                vo.setLrrq(rs.getTimestamp("LRRQ"));
                vo.setLx(rs.getString("LX"));
                // getInt returns 0 when SN is NULL, and the two dates are read as Timestamps so
                // their time of day is kept.
                vo.setSn(rs.getInt("SN"));
                vo.setSyz(rs.getString("SYZ"));
                vo.setXgr(rs.getString("XGR"));
                vo.setXgrq(rs.getTimestamp("XGRQ"));
                vo.setSjdm(rs.getString("SJDM"));
                vo.setSx1(rs.getString("SX1"));
                vo.setSx2(rs.getString("SX2"));
                vo.setSx3(rs.getString("SX3"));
                vo.setSx4(rs.getString("SX4"));
                vo.setSx5(rs.getString("SX5"));
                vo.setSx6(rs.getString("SX6"));
                vo.setSx7(rs.getString("SX7"));
                // An empty result yields an empty list, never null.
                ar.add(vo);
            }
            return ar;
        } catch (FrameException fe) {
            throw fe;
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.XTWH_DM");
        } finally {
            // Each close sits in its own try so a failure closing the result set or statement
            // still lets the connection be closed.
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
    public static List<xtwh_dm> readRecords(String sqlWhere, int pageSize, int page) throws FrameException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        xtwh_dm vo = null;
        String buf = null;
        List<xtwh_dm> ar = new ArrayList<>();
        try {
            con = ResourceManager.getConnection();
            st = con.createStatement();
            // The whole filtered result is fetched and pages are cut in Java, so rows appear in
            // whatever order sqlWhere's ORDER BY gives, and earlier pages are still read.
            buf = "SELECT * FROM FRAME.XTWH_DM " + sqlWhere;
            rs = st.executeQuery(buf);
            //定位到指定分页
            int iCount = 0;
            // iSize counts rows to skip: pageSize 10 and page 3 give 20, so rows 1 to 20 are
            // skipped and rows 21 to 30 returned.
            int iSize = pageSize * (page - 1);
            while (rs.next()) {
                // iCount is tested before it is incremented, so from here on it equals the 1-based
                // number of the current row.
                if (iCount++ < iSize)
                    continue;
                // Row 31 in the example makes iCount 31, past 20 + 10, and stops the scan; page 0
                // gives iSize -10, so the first row already breaks and the list is empty.
                if (iCount > (iSize + pageSize))
                    break;
                vo = new xtwh_dm();
                vo.setDm(rs.getString("DM"));
                vo.setDmmc(rs.getString("DMMC"));
                vo.setLrr(rs.getString("LRR"));
                vo.setLrrq(rs.getTimestamp("LRRQ"));
                vo.setLx(rs.getString("LX"));
                vo.setSn(rs.getInt("SN"));
                vo.setSyz(rs.getString("SYZ"));
                vo.setXgr(rs.getString("XGR"));
                vo.setXgrq(rs.getTimestamp("XGRQ"));
                vo.setSjdm(rs.getString("SJDM"));
                vo.setSx1(rs.getString("SX1"));
                vo.setSx2(rs.getString("SX2"));
                vo.setSx3(rs.getString("SX3"));
                vo.setSx4(rs.getString("SX4"));
                vo.setSx5(rs.getString("SX5"));
                vo.setSx6(rs.getString("SX6"));
                vo.setSx7(rs.getString("SX7"));
                ar.add(vo);
            }
            // A page past the end returns an empty list.
            return ar;
        } catch (FrameException fe) {
            throw fe;
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameException("内部错误，请与管理员联系，访问表: FRAME.XTWH_DM");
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
