/*
 * Reads lookup tables into key-to-name maps: the code-type table as LX to LXMC under a
 * caller-supplied SQL tail, and the code table as DM to DMMC for one LX. Each method opens its own
 * connection through ResourceManager and fills a HashMap from the result set. It then closes the
 * result set, statement and connection in finally, so callers hold no JDBC state.
 */
package peltarel.frame.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import peltarel.frame.util.FrameException;
import peltarel.frame.util.ResourceManager;

/**
 * 公用语句类
 */
public class Xtwh_commonAccess {

    /**
     * 获得代码类型Map
     * @param sqlWhere 查询条件 
     * @return Map, Key值为'LX', Data值为'LXMC'
     * @throws FrameException
     */
    public static Map<String, String> readDmlxMap(String sqlWhere) throws FrameException {
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        String buf = null;
        Map<String, String> map = new HashMap<>();
        try {
            con = ResourceManager.getConnection();
            st = con.createStatement();
            // sqlWhere is appended verbatim after the table name, so it must supply its own WHERE
            // or ORDER BY keyword; an empty tail reads every row.
            buf = "SELECT LX, LXMC FROM FRAME.XTWH_DMLX " + sqlWhere;
            rs = st.executeQuery(buf);
            while (rs.next()) {
                // A repeated LX overwrites the earlier name, and a table with no rows yields an
                // empty map rather than null.
                map.put(rs.getString("LX"), rs.getString("LXMC"));
            }
        } catch (FrameException fe) {
            // A FrameException from getConnection passes through unchanged; only other failures
            // are logged and replaced by the generic table message.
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
        return map;
    }

    /**
     * 获得代码Map
     * @param lx 代码类型
     * @return Map, Key值为'DM', Data值为'DMMC'
     * @throws FrameException
     */
    public static Map<String, String> readDmMap(String lx) throws FrameException {
        Connection con = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        String buf = null;
        Map<String, String> map = new HashMap<>();
        try {
            con = ResourceManager.getConnection();
            buf = "SELECT DM, DMMC FROM FRAME.XTWH_DM WHERE LX = ? ORDER BY DM";
            st = con.prepareStatement(buf);
            // LX is bound as a parameter, so one code type's rows are read without the caller
            // building SQL.
            st.setString(1, lx);
            rs = st.executeQuery();
            while (rs.next()) {
                map.put(rs.getString("DM"), rs.getString("DMMC"));
            }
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
        return map;
    }
}
