/*
 * Maintains the code records of one code type through a single Struts action that picks a handler
 * from the form's action string. Query, view, edit, add, update and delete each end by rerunning
 * queryData, which filters by the user's data rights, pages the matching rows and refills the
 * lists shown on the page. Writes go through a connection from ResourceManager that is rolled back
 * on a FrameException and is always closed. The form's action value steers queryData: under
 * ACTION_QUERY or ACTION_DELETE it blanks the main form, and otherwise it keeps the values on
 * screen.
 */
package peltarel.frame.action.dmwh;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

import peltarel.frame.dao.Xtwh_commonAccess;
import peltarel.frame.dao.Xtwh_dmAccess;
import peltarel.frame.dao.Xtwh_dmlxAccess;
import peltarel.frame.form.dmwh.DmActionForm;
import peltarel.frame.sso.UserData;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.util.Tools;
import peltarel.frame.vo.xtwh_dm;
import peltarel.frame.vo.xtwh_dmlx;

public class DmAction extends Action
{
  /**
   * A null action means first entry and loads the defaults, and each known action string goes to
   * its handler. An unknown string sets an error message, and a FrameException puts its message on
   * the form. Every handler returns the "maintain" forward, so every path shows the same page.
   */
  public ActionForward execute(ActionMapping mapping, ActionForm actionForm,HttpServletRequest request, HttpServletResponse response)
  {
	DmActionForm form = (DmActionForm) actionForm;
	String action = form.getAction();
	// The session user must be set before dispatch, because getVo, queryData and fillData read the
	// user id, the page size and the data rights from it.
	form.setUserData((UserData)request.getSession().getAttribute("FRAME_USER_DATA"));
    // The message is cleared so the page shows only this request's outcome.
    form.setMsg("");

	try
	{
	  if(action == null) return getInitData(mapping, form);
	  if(action.equals("ACTION_QUERY")) return queryData(mapping, form);
	  if(action.equals("ACTION_VIEW")) return viewData(mapping, form);
	  if(action.equals("ACTION_EDIT")) return editData(mapping, form);
	  if(action.equals("ACTION_DELETE")) return deleteData(mapping, form);
	  if(action.equals("ACTION_UPDATE")) return updateData(mapping, form);
	  if(action.equals("ACTION_ADD")) return addData(mapping, form);

	  form.setMsg("无效的提交类型，请与管理员联系！");
	}
    catch(FrameException ex)
    {
      form.setMsg(ex.getMessage());
      // These reset the paging fields after a failure, and a later queryData turns page "0" back
      // into page 1.
      form.setPage("0");
      form.setPages("0");
    }
    return mapping.findForward("maintain");
  }

  /**
   * 将用户在编辑窗口所做的修改更新到数据库中
   * 更新完成后刷新查询结果
   * @param mapping ActionMapping
   * @param form DmActionForm
   * @return ActionForward
   */
  private ActionForward updateData(ActionMapping mapping, DmActionForm form) throws FrameException
  {
    // With ACTION_EDIT set, the queryData run in finally leaves the edited values in the main form
    // instead of blanking them.
    form.setAction("ACTION_EDIT");
    Connection conn = ResourceManager.getConnection();

    try
    {
        // The record is found by the type from the query field plus the code and parent code now
        // in the main form.
        String whereStr = getWhereSQL(form.getCx_lx(), form.getDm(), form.getSjdm());
        Xtwh_dmAccess.updateRecord(conn, getVo(form), whereStr);
        form.setMsg("更新代码 " + form.getDm() + "（" + form.getDmmc() + "）成功！");
        // bj_dm keeps the code just saved so that a later edit, view or delete can target it.
        form.setBj_dm(form.getDm());
    }
    catch(FrameException e)
    {
      //运行异常回滚
      Tools.rollback(conn);
      // The exception is rethrown so that execute shows its message, while finally still closes
      // the connection and refreshes the list.
      throw e;
    }
    finally
    {
      Tools.closeConnection(conn);
      // The list is refreshed whether the update worked or failed.
      queryData(mapping, form);
    }
    return mapping.findForward("maintain");
  }

  /**
   * 删除数据库中的记录
   * 删除完成后刷新查询结果并清空主表单
   * @param mapping ActionMapping
   * @param form DmActionForm
   * @return ActionForward
   */
  private ActionForward deleteData(ActionMapping mapping,DmActionForm form) throws FrameException
  {
    //如果提交过来的参数中没有 DM，则使用正在编辑的代码
    if(form.getDm().equals("")) form.setDm(form.getBj_dm());
    // ACTION_QUERY makes the queryData in finally blank the main form once the record is gone.
    form.setAction("ACTION_QUERY");
    Connection conn = ResourceManager.getConnection();

    try
    {
      String whereStr = getWhereSQL(form.getCx_lx(), form.getDm(), form.getSjdm());
      Xtwh_dmAccess.deleteRecord(conn, whereStr);
      form.setMsg("代码 " + form.getDm() + " 删除成功！");
    }
    catch(FrameException e)
    {
      //运行异常回滚
      Tools.rollback(conn);
      throw e;
    }
    finally
    {
      Tools.closeConnection(conn);
      queryData(mapping, form);
      setVo(form, new xtwh_dm(), false);
    }
    return mapping.findForward("maintain");
  }

  /**
   * 根据用户选择的记录，从数据库中取出信息，并刷新查询表单
   * 取出信息将被置入主表单中
   * @param mapping ActionMapping
   * @param form DmActionForm
   * @return ActionForward
   */
  private ActionForward editData(ActionMapping mapping, DmActionForm form) throws FrameException
  {
    /**
     * 先根据提供的信息，得到数据库中对应记录的信息
     */
    String whereStr = getWhereSQL(form.getCx_lx(), form.getBj_dm(), form.getBj_sjdm());
    // The row is located by bj_dm and bj_sjdm, which identify the selected row, not by the main
    // form's code fields.
    List voList = Xtwh_dmAccess.readRecords(whereStr);
    // With action ACTION_EDIT, queryData keeps the form fields, and setVo then fills them from the
    // record it read.
    queryData(mapping, form);

    if(voList.size() == 0)
      form.setMsg("数据库中没有找到您要编辑的代码！");
    else
      setVo(form, (xtwh_dm)voList.get(0), false);

    return mapping.findForward("maintain");
  }

  /**
   * 默认以表格行的方式显示所有的信息，如果需要细节的查看
   * 则将该记录取出，显示在主表单上（部分编辑控件用查看控件代替）
   * @param mapping ActionMapping
   * @param form DmActionForm
   * @return ActionForward
   */
  private ActionForward viewData(ActionMapping mapping, DmActionForm form) throws FrameException
  {
    /**
     * 先根据提供的信息，得到数据库中对应记录的信息
     */
    String whereStr = getWhereSQL(form.getCx_lx(), form.getBj_dm(), form.getBj_sjdm());
    List voList = Xtwh_dmAccess.readRecords(whereStr);

    //查询设置页
    queryData(mapping, form);

    // queryData runs first because its fillSjdm call sets dmlx and sjdmmcList, which setVo reads
    // in view mode to show the parent's name in place of its code.
    if(voList.size() == 0)
      form.setMsg("数据库中没有找到您要查看的代码！");
    else
      setVo(form, (xtwh_dm)voList.get(0), true);

    return mapping.findForward("maintain");
  }

  /**
   * 将显示在主表单上的记录信息添加到数据库中
   * 添加成功后刷新查询结果
   * @param mapping ActionMapping
   * @param form DmActionForm
   * @return ActionForward
   */
  private ActionForward addData(ActionMapping mapping, DmActionForm form) throws FrameException
  {
    // ACTION_EDIT keeps the entered values on screen after the add, so the new record stays open
    // for editing.
    form.setAction("ACTION_EDIT");
    Connection conn = ResourceManager.getConnection();

    try
    {
      String whereStr = getWhereSQL(form.getCx_lx(), form.getDm(), form.getSjdm());
      // The duplicate check counts rows of the same type and code, and the same parent when one is
      // given. A nonzero count throws, which rolls back and reports the clash.
      if(Xtwh_dmAccess.getRecordsCount(whereStr) != 0)
        throw new FrameException("数据库中该代码类型下已经存在代码：" + form.getDm());
      Xtwh_dmAccess.insertRecord(conn, getVo(form));
      form.setMsg("添加代码 " + form.getDm() + "（" + form.getDmmc() + "）成功！");
      form.setBj_dm(form.getDm());
    }
    catch(FrameException e)
    {
      //运行异常回滚
      Tools.rollback(conn);
      throw e;
    }
    finally
    {
      Tools.closeConnection(conn);
      queryData(mapping, form);
    }
    return mapping.findForward("maintain");
  }

  /** 转义 SQL 字符串常量中的单引号 */
  private String escapeSql(String value)
  {
    // Doubling each single quote keeps a value inside its SQL string literal, so O'Neil becomes
    // O''Neil. A null value stays null.
    return value == null ? null : value.replace("'", "''");
  }

  /** 提取 WHERE 子句 */
  private String getWhereSQL(String lx, String dm, String sjdm)
  {
    // For lx "A", dm "01" and a blank sjdm this gives WHERE LX = 'A' AND DM = '01'. An sjdm of "9"
    // adds AND SJDM = '9', while an empty or all-space sjdm adds nothing.
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("WHERE LX = '").append(escapeSql(lx)).append("' AND DM = '").
           append(escapeSql(dm)).append("'");

    if(sjdm != null && sjdm.trim().length() > 0)
      strBuf.append(" AND SJDM = '").append(escapeSql(sjdm)).append("'");

    return strBuf.toString();
  }

  /** 从表单的主表单中提取信息到 VO 中 */
  private xtwh_dm getVo(DmActionForm form)
  {
    xtwh_dm rec = new xtwh_dm();
    // The record's type comes from the query field cx_lx, so a record is always saved under the
    // type currently chosen in the query.
    rec.setLx(form.getCx_lx());
    rec.setDm(form.getDm());
    rec.setDmmc(form.getDmmc());
    rec.setSjdm(form.getSjdm());
    rec.setSyz(form.getSyz());
    rec.setSx1(form.getSx1());
    rec.setSx2(form.getSx2());
    rec.setSx3(form.getSx3());
    rec.setSx4(form.getSx4());
    rec.setSx5(form.getSx5());
    rec.setSx6(form.getSx6());
    rec.setSx7(form.getSx7());

    //设置录入人（用户登录编号）和最后修改人
    rec.setLrr(form.getUserData().getYhid());
    rec.setXgr(rec.getLrr());

    return rec;
  }

  /** 将 VO 中的值设置到主表单 */
  private void setVo(DmActionForm form, xtwh_dm curRec,boolean isView)
  {
    //设置代码、名称等信息
    form.setDm(curRec.getDm());
    form.setDmmc(curRec.getDmmc());
    form.setSyz(curRec.getSyz());
    form.setSjdm(curRec.getSjdm());

    //如果设置为查看，则查看上级代码的名称而不是代码
    if(isView && !form.getDmlx().getSjlx().equals(""))
    {
      LabelValueBean bean = null;
      Iterator iterator = form.getSjdmmcList().iterator();

      while(iterator.hasNext())
      {
        bean = (LabelValueBean) iterator.next();
        if(bean.getValue().equals(form.getSjdm())) form.setSjdm(bean.getLabel());
      }
    }

    //设置属性信息
    form.setSx1(curRec.getSx1());
    form.setSx2(curRec.getSx2());
    form.setSx3(curRec.getSx3());
    form.setSx4(curRec.getSx4());
    form.setSx5(curRec.getSx5());
    form.setSx6(curRec.getSx6());
    form.setSx7(curRec.getSx7());
  }

  /**
   * 得到将要显示在查询窗口的初始值
   * @param mapping ActionMapping
   * @param form DmActionForm
   * @return ActionForward
   */
  private ActionForward getInitData(ActionMapping mapping, DmActionForm form) throws FrameException
  {
    //默认查询第一页
    form.setPage("1");

    //设置查询参数的初始值
    form.setCx_lx("");
    form.setCx_sjdm("");
    form.setCx_dm("");
    form.setCx_dmmc("");
    form.setAction("ACTION_QUERY");
    // New records default to status "Y".
    form.setSyz("Y");

    /**
     * 确定用户的数据权限
     */
    String whereStr = form.getUserData().makeupSjqx("MAINTAIN", "");
    Map tempMap = Xtwh_commonAccess.readDmlxMap(whereStr);

    //默认显示第一种代码类型的信息
    Iterator iterator = tempMap.keySet().iterator();
    // The first type in map order becomes the default. With an empty map cx_lx stays "", so
    // fillData skips fillSjdm.
    if(iterator.hasNext()) form.setCx_lx(iterator.next().toString());

    return queryData(mapping, form);
  }

  /**
   * 根据用户设置的条件，从数据库中取得信息，并设置到查询表单上
   * @param mapping ActionMapping
   * @param form DmActionForm
   * @return ActionForward
   */
  private ActionForward queryData(ActionMapping mapping, DmActionForm form) throws FrameException
  {
    // Builds the filter from the query fields, counts the matches and loads the requested page
    // ordered by LX, SJDM and DM. It then fills the lists and blanks the main form only when the
    // action is ACTION_DELETE or ACTION_QUERY.
    String strValue = "";
    String lx = form.getCx_lx();
    String sjdm = form.getCx_sjdm();
    String dm = form.getCx_dm();
    String dmmc = form.getCx_dmmc();
    int page = Integer.parseInt(form.getPage());
    // A page of "0", as left by a failed request, is read as page 1.
    if(page == 0) page = 1;

    /**
     * 组装模糊查询条件
     */
    if(dm.trim().length() == 0)
      dm = "%";
    else
      dm = "%" + escapeSql(dm) + "%";

    // An empty field matches anything through "%", and "01" becomes "%01%", a substring match. The
    // type itself must match exactly.
    if(dmmc.trim().length() == 0)
      dmmc = "%";
    else
      dmmc = "%" + escapeSql(dmmc) + "%";

    strValue = "WHERE LX = '" + escapeSql(lx) + "' AND DM LIKE '" + dm +
               "' AND DMMC LIKE '" + dmmc + "'";

      //按上级代码模糊查询
    if(sjdm.trim().length() > 0) strValue += " AND SJDM LIKE '%" + escapeSql(sjdm) + "%'";

    /**
     * 取得数据库中满足条件的条目数
     */
    int pagesize = form.getUserData().getPageSize();
    int rowsCount = Xtwh_dmAccess.getRecordsCount(strValue);

    //设置总页数，如果有剩余的条目，也显示为一页
    int pages = rowsCount / pagesize;
    // With 25 rows and a page size of 10, 25 / 10 = 2 plus 1 for the remaining 5 gives 3 pages.
    // With 0 rows there are 0 pages.
    if( (rowsCount % pagesize) > 0) pages++;
    form.setPages(String.valueOf(pages));

    form.setPage(String.valueOf(page));

    //根据查询结果生成记录集合
    if(rowsCount > 0)
      form.setResultList(Xtwh_dmAccess.
                            readRecords(strValue + " ORDER BY LX, SJDM, DM",
                         pagesize, page));

    //组装将要显示到查询表单上的信息
    fillData(form);

    //保证有正确的 VO 信息
    if(form.getAction().equals("ACTION_DELETE") ||
       form.getAction().equals("ACTION_QUERY"))
      setVo(form, new xtwh_dm(), false);

    return mapping.findForward("maintain");
  }

  /**
   * 装载代码类型、上级代码和查询结果
   * @param form DmActionForm
   */
  private void fillData(DmActionForm form) throws FrameException
  {
    /**
     * 确定用户的数据权限
     */
    String whereStr = form.getUserData().makeupSjqx("MAINTAIN", "");
    // This uses the same rights-filtered type map as getInitData, so the list offers only the
    // types the user may maintain.
    Map tempMap = Xtwh_commonAccess.readDmlxMap(whereStr);

    //得到代码类型列表框所用的数据集
    List valueList = new ArrayList();
    String strValue = null;
    Iterator iterator = tempMap.keySet().iterator();
    while(iterator.hasNext())
    {
      strValue = (String) iterator.next();
      // Each option shows the type's name and submits its code, and the list is sorted by name.
      valueList.add(new LabelValueBean(tempMap.get(strValue).toString(),
          strValue));
      Tools.sortValueBeanListByName(valueList);
    }
    form.setLxmcList(valueList);

    //组装将显示在上级代码列表框中的数据
    if(form.getCx_lx() != null && !form.getCx_lx().equals("")) this.fillSjdm(
        form);

    //将查询结果的使用状态转换为名称，并组装代码状态列表框中的数据
    xtwh_dm rec = null;
    // The status of each loaded row is replaced in place with display text, so after this the rows
    // in the result list no longer hold Y or N.
    iterator = form.getResultList().iterator();
    while(iterator.hasNext())
    {
      rec = (xtwh_dm) iterator.next();
      if(rec.getSyz().equals("Y"))
        rec.setSyz("使用中");
      else
        rec.setSyz("未使用");
    }
    valueList = new ArrayList();
    // These options map the display text back to the stored Y and N values.
    valueList.add(new LabelValueBean("使用中", "Y"));
    valueList.add(new LabelValueBean("未使用", "N"));
    form.setSyztmcList(valueList);
  }

  /**
   * 组装上级代码和结果列表框
   * @param form DmActionForm
   */
  private void fillSjdm(DmActionForm form) throws FrameException
  {
    /**
     * 设置当前操作所操作的代码类型对象
     */
    List valueList = Xtwh_dmlxAccess.
        readRecords("WHERE LX = '" + escapeSql(form.getCx_lx()) + "'");
    // A query type with no definition row is treated as a data error, and the row found is stored
    // as dmlx for setVo to use.
    if(valueList.size() == 0)
      throw new FrameException("数据库内部数据逻辑异常，请重新处理或与管理员联系！");
    else
      form.setDmlx((xtwh_dmlx) valueList.get(0));

    /**
     * 根据代码类型的 SJLX 设置 SJDM 列表框所用数据
     */
    String strValue = form.getDmlx().getSjlx();
    // An empty sjlx means the type has no parent type, so the parent list is set to null.
    if(strValue.equals(""))
      form.setSjdmmcList(null);
    else
    {
      // The map is keyed by the codes of the parent type and holds their names.
      Map tempMap = Xtwh_commonAccess.readDmMap(strValue);

      Object tempObj = null;
      xtwh_dm rec = null;
      Iterator iterator = form.getResultList().iterator();
      while(iterator.hasNext())
      {
        rec = (xtwh_dm) iterator.next();
        // Rows without a parent are skipped, and a parent code with no entry in the map leaves
        // sjdmStr unchanged.
        if(rec.getSjdm().equals("")) continue;
        tempObj = tempMap.get(rec.getSjdm());
        if(tempObj != null) rec.setSjdmStr(tempObj.toString());
      }

      //组装将显示在上级代码列表框中的数据
      valueList = new ArrayList();
      // A "请选择" option with an empty value comes first, followed by one option per parent code in
      // map order, unsorted.
      valueList.add(new LabelValueBean("请选择", ""));
      iterator = tempMap.keySet().iterator();
      while(iterator.hasNext())
      {
        strValue = (String) iterator.next();
        valueList.add(new LabelValueBean(tempMap.get(strValue).toString(),
            strValue));
      }
      form.setSjdmmcList(valueList);
    }
  }
}
