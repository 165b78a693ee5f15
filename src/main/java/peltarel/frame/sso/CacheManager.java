/*
 * Keeps code-table rows (xtwh_dm) in one process-wide instance and answers lookups by type (lx),
 * code (dm) and parent code (sjdm). cacheData loads the rows whose SYZ is 'Y', ordered by LX and
 * DMMC, into listDm, then filterListCreateMap groups them per type into row lists and
 * LabelValueBean lists, each sorted by name. Type lookups read those maps, while sub-code lookups
 * scan the whole of listDm on every call. All public methods are static synchronized on the class,
 * so a reload never interleaves with a read. getCodeNames and getYhNames turn '|'-separated ids
 * into names joined with '、'.
 */
package peltarel.frame.sso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.struts.util.LabelValueBean;

import peltarel.frame.dao.Qxgl_yhAccess;
import peltarel.frame.dao.Xtwh_dmAccess;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.Tools;
import peltarel.frame.vo.qxgl_yh;
import peltarel.frame.vo.xtwh_dm;

/*
 * Description: this class keeps all code data in an in-memory cache.
 */
public class CacheManager
{

    /**
     * Created eagerly and never replaced; the private constructor keeps it the only instance, and
     * cacheData refills its fields.
     */
    private static CacheManager instance = new CacheManager();

    /**
     * All loaded rows in query order; null until cacheData first runs, and replaced as a whole on
     * each reload.
     */
    private List<xtwh_dm> listDm = null;

    /**
     * Per type, beans with label = name (dmmc) and value = code (dm); getCodeBeanList hands out
     * these lists themselves rather than copies.
     */
    private Map<String, List<LabelValueBean>> mapDmBean = new HashMap<String, List<LabelValueBean>>();

    /**
     * Per type, the rows sorted by dmmc; every lookup by type and code scans these lists in that
     * order.
     */
    private Map<String, List<xtwh_dm>> mapDm = new HashMap<String, List<xtwh_dm>>();

    private CacheManager()
    {

    }

    public synchronized static void cacheData() throws FrameException
    {
        // ORDER BY LX matters: filterListCreateMap starts a new group whenever the type changes,
        // so unordered rows would split a type and a later group would overwrite the earlier one
        // in the map.
        instance.listDm = Xtwh_dmAccess.readRecords("WHERE SYZ = 'Y' ORDER BY LX, DMMC");
        instance.filterListCreateMap();
        System.out.println((new Date()).toString() + ", data load into cache.");
    }

    public synchronized static List<LabelValueBean> getCodeBeanList(String lx)
    {
        // Null for an unknown type, or before cacheData has run.
        return instance.mapDmBean.get(lx);
    }

    /**
     * Returns the code marked as default (sx1 = "Y") of the given type.
     * 
     * @param lx
     *            String
     * @return String
     */
    public synchronized static String getDefaultCode(String lx)
    {
        List<xtwh_dm> dmList = getCodeList(lx);
        xtwh_dm vo = null;
        if (dmList != null)
        {
            Iterator i = dmList.iterator();
            while (i.hasNext())
            {
                vo = (xtwh_dm) i.next();
                // The first flagged row in name order wins, so if several rows of a type carry sx1
                // "Y", the one with the smallest dmmc is returned.
                if (vo.getSx1() != null && vo.getSx1().equals("Y"))
                    return vo.getDm().trim();
            }
            return "";
        }
        else
        {
            return "";
        }
    }

    public synchronized static List<xtwh_dm> getCodeList(String lx)
    {
        return instance.mapDm.get(lx);
    }

    public synchronized static String getCodeName(String lx, String code)
    {
        // Matches dm exactly, without trimming, but returns the name trimmed; an unknown type or
        // code both give "".
        List<xtwh_dm> dmList = instance.mapDm.get(lx);
        if (dmList != null)
        {
            for (int i = 0; i < dmList.size(); i++)
            {
                xtwh_dm vo = dmList.get(i);
                if (vo.getDm().equals(code))
                    return vo.getDmmc().trim();
            }
            return "";
        }
        else
        {
            return "";
        }
    }

    public synchronized static String getCodeSx1(String lx, String code)
    {
        List<xtwh_dm> dmList = instance.mapDm.get(lx);
        xtwh_dm vo = null;
        if (dmList != null)
        {
            Iterator i = dmList.iterator();
            while (i.hasNext())
            {
                vo = (xtwh_dm) i.next();
                // A matched row with a null sx1 gives "", the same as no match, so callers cannot
                // tell the two cases apart.
                if (vo.getDm().equals(code))
                    return vo.getSx1() == null ? "" : vo.getSx1().trim();
            }
            return "";
        }
        else
        {
            return "";
        }
    }

    public synchronized static xtwh_dm getCode(String lx, String code)
    {
        List<xtwh_dm> dmList = instance.mapDm.get(lx);
        xtwh_dm vo = null;
        if (dmList != null)
        {
            Iterator i = dmList.iterator();
            while (i.hasNext())
            {
                vo = (xtwh_dm) i.next();
                // Returns the cached object itself, so changes made through it are seen by every
                // later lookup.
                if (vo.getDm().equals(code))
                    return vo;
            }
            return null;
        }
        else
        {
            return null;
        }
    }

    public synchronized static String getSubCodeName(String lx,
            String sj_code, String code)
    {
        // Only children of sj_code are searched, so the same dm under another parent is not found.
        List<xtwh_dm> dmList = getSubCodeList(lx, sj_code);
        xtwh_dm vo = null;
        if (dmList != null)
        {
            Iterator i = dmList.iterator();
            while (i.hasNext())
            {
                vo = (xtwh_dm) i.next();
                if (vo.getDm().equals(code))
                    return vo.getDmmc().trim();
            }
            return "";
        }
        else
        {
            return "";
        }
    }

    /**
     * 取所有值和名称，组装成字符串，前台用脚本拆分
     * 
     * @param lx
     *            String 代码类型
     * @return List 所有值和名称，组装成字符串，前台用脚本拆分
     */
    public synchronized static List<String> getCodeListString(String lx)
    {
        // Each value is followed by '|', e.g. codes 01,02 named A,B give ["01|02|", "A|B|"]; an
        // unknown type gives ["", ""].
        StringBuffer idStrBuf = new StringBuffer();
        StringBuffer nameStrBuf = new StringBuffer();

        List<xtwh_dm> dmList = instance.mapDm.get(lx);
        if (dmList != null)
        {
            for (int i = 0; i < dmList.size(); i++)
            {
                xtwh_dm vo = dmList.get(i);
                idStrBuf.append(vo.getDm()).append("|");
                nameStrBuf.append(vo.getDmmc()).append("|");
            }
        }

        List<String> listStr = new ArrayList<String>();
        listStr.add(idStrBuf.toString());
        listStr.add(nameStrBuf.toString());

        return listStr;
    }

    /**
     * Returns a copy of the cached beans with label and value swapped.
     * 
     * @param lx
     *            String
     * @return List
     */
    public synchronized static List<LabelValueBean> getCodeLabelList(String lx)
    {
        List<LabelValueBean> list = instance.mapDmBean.get(lx);
        List<LabelValueBean> newList = new ArrayList<LabelValueBean>();

        if (list != null)
        {
            Iterator i = list.iterator();
            while (i.hasNext())
            {
                LabelValueBean bean = (LabelValueBean) i.next();
                // Label and value are swapped into new beans, e.g. (label "Male", value "1")
                // becomes (label "1", value "Male").
                newList.add(new LabelValueBean(bean.getValue(), bean.getLabel()));
            }
            return newList;
        }
        else
        {
            return newList;
        }
    }

    public synchronized static List<LabelValueBean> getSubCodeBeanList(
            String lx, String code)
    {
        xtwh_dm vo = null;
        List<LabelValueBean> list = new ArrayList<LabelValueBean>();
        LabelValueBean bean = null;
        // Rows keep query order (LX, then DMMC as sorted by the database) rather than the
        // in-memory sort; no match gives an empty list.
        for (int i = 0; i < instance.listDm.size(); i++)
        {
            vo = instance.listDm.get(i);
            if (vo.getLx().equals(lx) && vo.getSjdm().equals(code))
            {
                bean = new LabelValueBean(vo.getDmmc(), vo.getDm());
                list.add(bean);
            }
        }
        return list;
    }

    public synchronized static List<xtwh_dm> getSubCodeList(String lx,
            String code)
    {
        xtwh_dm vo = null;
        List<xtwh_dm> list = new ArrayList<xtwh_dm>();
        for (int i = 0; i < instance.listDm.size(); i++)
        {
            vo = instance.listDm.get(i);
            if (vo.getLx().equals(lx) && vo.getSjdm().equals(code))
            {
                // Adds the cached rows themselves, not copies.
                list.add(vo);
            }
        }
        return list;
    }

    /**
     * 取所有子代码值和名称，组装成字符串，前台用脚本拆分
     * 
     * @param code
     *            String 上级代码
     * @return List 所有子代码值和名称，组装成字符串，前台用脚本拆分
     */
    public synchronized static List<String> getSubCodeListString(String lx,
            String code)
    {
        StringBuffer idStrBuf = new StringBuffer();
        StringBuffer nameStrBuf = new StringBuffer();

        List<xtwh_dm> dmList = getSubCodeList(lx, code);
        if (dmList != null)
        {
            for (int i = 0; i < dmList.size(); i++)
            {
                xtwh_dm vo = dmList.get(i);
                idStrBuf.append(vo.getDm()).append("|");
                nameStrBuf.append(vo.getDmmc()).append("|");
            }
        }

        List<String> listStr = new ArrayList<String>();
        listStr.add(idStrBuf.toString());
        listStr.add(nameStrBuf.toString());

        return listStr;
    }

    /**
     * Groups the loaded codes (ordered by type) into per-type lists and maps.
     */
    private synchronized void filterListCreateMap()
    {
        String name = null;
        int iSize = instance.listDm.size();
        xtwh_dm vo = null;
        LabelValueBean bean = null;
        List<LabelValueBean> beanList = new ArrayList<LabelValueBean>();
        List<xtwh_dm> dmList = new ArrayList<xtwh_dm>();

        // Both maps are cleared first, so types no longer in the table disappear after a reload.
        instance.mapDm.clear();
        instance.mapDmBean.clear();

        int i;
        for (i = 0; i < iSize; i++)
        {
            vo = instance.listDm.get(i);
            // The first row seeds the current type; with no rows the loop never runs and name
            // stays null.
            if (i == 0)
                name = vo.getLx();
            // A type change closes the group built so far: it is sorted, stored under the previous
            // type, and fresh lists are started for the new one.
            if (!name.equals(vo.getLx()))
            {
                Tools.sortValueBeanListByName(beanList);
                instance.mapDmBean.put(name, beanList);

                beanList = new ArrayList<LabelValueBean>();

                this.sortDmListByName(dmList);
                instance.mapDm.put(name, dmList);

                dmList = new ArrayList<xtwh_dm>();
                name = vo.getLx();
            }

            bean = new LabelValueBean(vo.getDmmc(), vo.getDm());
            beanList.add(bean);
            dmList.add(vo);
        }

        // i is nonzero only if at least one row was read; the last group is stored here because no
        // later type change closes it.
        if (i != 0)
        {
            Tools.sortValueBeanListByName(beanList);
            instance.mapDmBean.put(name, beanList);

            this.sortDmListByName(dmList);
            instance.mapDm.put(name, dmList);
        }
    }

    private void sortDmListByName(List<xtwh_dm> dmList)
    {
        // A bubble sort on dmmc using String.compareTo, which compares character by character; it
        // swaps only when one name is strictly greater, so equal names keep the query order. For
        // example, b,a,c becomes a,b,c after one pass.
        for (int i = 0; i < dmList.size() - 1; i++)
        {
            for (int j = 1; j < dmList.size() - i; j++)
            {
                if (dmList.get(j - 1).getDmmc().compareTo(
                        dmList.get(j).getDmmc()) > 0)
                {
                    xtwh_dm voTmp = dmList.get(j - 1);
                    dmList.set(j - 1, dmList.get(j));
                    dmList.set(j, voTmp);
                }
            }
        }
    }

    /**
     * 根据ID串获取名称串
     * 
     * @param codeType
     *            代码类型
     * @param codeStrs
     *            id串
     * @return String 名称串
     */
    public synchronized static String getCodeNames(String codeType,
            String codeStrs)
    {
        // split drops trailing empty strings, so "01|02|" gives ["01","02"] and, with names A and
        // B, the result "A、B".
        String[] codeIdArr = codeStrs.split("\\|");
        StringBuffer strBuf = new StringBuffer();

        for (int i = 0; i < codeIdArr.length; i++)
        {
            if (strBuf.length() != 0)
            {
                // The separator depends on the text built so far, so a leading unknown code that
                // adds "" places no '、' before the next name.
                strBuf.append("、");
            }

            strBuf.append(getCodeName(codeType, codeIdArr[i]));
        }

        return strBuf.toString();
    }

    /**
     * 根据用户ID串获取用户名串。
     * 
     * @param yhStr
     *            用户Id串
     * @return String 用户名串
     */
    public synchronized static String getYhNames(String yhStr)
    {
        // "" splits to [""], which has length 1; only a string made only of pipes, such as "||",
        // gives length 0.
        String[] yhidArr = yhStr.split("\\|");
        if (yhidArr.length == 0)
        {
            return "";
        }

        StringBuffer strBuf = new StringBuffer();

        String id = null;
        List<qxgl_yh> listUser = null;
        try
        {
            // Every user is read from the database on each call, and a FrameException is
            // swallowed, so the result is then "".
            listUser = Qxgl_yhAccess.readRecords("");
        }
        catch (FrameException ex)
        {
        }
        if (listUser != null)
        {
            qxgl_yh voYh = null;
            for (int i = 0; i < yhidArr.length; i++)
            {
                id = yhidArr[i];

                if (strBuf.length() != 0)
                {
                    strBuf.append("、");
                }

                // Every user whose yhid matches appends a name; an id that matches no user appends
                // nothing, yet it still counts as a position for the '、' separator.
                for (int j = 0; j < listUser.size(); j++)
                {
                    voYh = listUser.get(j);
                    if (id.equals(voYh.getYhid()))
                    {
                        strBuf.append(voYh.getName());
                    }
                }
            }
        }

        return strBuf.toString();
    }

}
