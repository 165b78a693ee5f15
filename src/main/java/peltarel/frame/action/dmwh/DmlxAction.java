/*
 * Runs a Struts maintenance screen for code-type records: key LX, name LXMC, a superior type, and
 * up to seven attribute name/type pairs. It dispatches on the form's action string to init, query,
 * view, edit, delete, update or add. Every branch ends in queryData, which rebuilds the paged
 * result list and both drop-down lists through fillData, then uses the form's current action to
 * decide whether to clear the detail fields. View and edit fill the detail fields with setVo after
 * that query. Writes open a connection, roll back on FrameException and close it in finally.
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
import peltarel.frame.dao.Xtwh_dmlxAccess;
import peltarel.frame.form.dmwh.DmlxActionForm;
import peltarel.frame.sso.UserData;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.util.Tools;
import peltarel.frame.vo.xtwh_dmlx;

/**
 * 代码类型维护控制Action
 */
public class DmlxAction extends Action {

  /**
   * 代码类型维护Action处理
   *
   * @param actionMapping ActionMapping
   * @param actionForm ActionForm
   * @param httpServletRequest HttpServletRequest
   * @param httpServletResponse HttpServletResponse
   *
   * @return ActionForward
   */
  public ActionForward execute(ActionMapping actionMapping,
                               ActionForm actionForm,
                               HttpServletRequest
                               httpServletRequest,
                               HttpServletResponse
                               httpServletResponse) {
    DmlxActionForm form = (DmlxActionForm) actionForm;

    String action = form.getAction(); //获取操作类型

    // Must be set before any branch runs, since queryData reads the page size from it and getVo
    // takes the user id for the creator and modifier fields.
    form.setUserData( (UserData) httpServletRequest.getSession().getAttribute(
        "FRAME_USER_DATA")); //设置用户信息

    // Cleared on each request, so a message only shows for the action that set it.
    form.setMsg(""); //消息框清空
    try {
      // A missing action marks the first visit; the search is reset and page one is shown.
      if (action == null) { //初始化
        return getInitData(actionMapping, form);
      }
      else if (action.equals("ACTION_QUERY")) { //查询
        return queryData(actionMapping, form);
      }
      else if (action.equals("ACTION_VIEW")) { //查看
        return viewData(actionMapping, form);
      }
      else if (action.equals("ACTION_EDIT")) { //编辑
        return editData(actionMapping, form);
      }
      else if (action.equals("ACTION_DELETE")) { //删除
        return deleteData(actionMapping, form);
      }
      else if (action.equals("ACTION_UPDATE")) { //更新
        return updateData(actionMapping, form);
      }
      else if (action.equals("ACTION_ADD")) { //添加
        return addData(actionMapping, form);
      }
      else {
        // An unknown action falls through to the same forward without reloading the list.
        form.setMsg("无效的提交类型，请与管理员联系！");
      }
    }
    catch (FrameException ex) { //异常
      // Every FrameException from a branch ends here, including the duplicate-key check in
      // addData; its message is shown and the pager reads page 0 of 0.
      form.setMsg(ex.getMessage());
      form.setPage("0"); //当前页数
      form.setPages("0"); //总页数
    }

    return actionMapping.findForward("maintain"); //代码类型维护处理成功后转向
  }

  /**
   * 获取代码类型初始化数据
   *
   * @param actionMapping ActionMapping
   * @param form DmlxActionForm
   *
   * @return ActionForward
   * @throws FrameException
   */
  private ActionForward getInitData(ActionMapping actionMapping,
                                    DmlxActionForm form) throws
      FrameException {
    form.setPage("1"); //第一页
    form.setCx_lx(""); //查询类型重置为空
    form.setCx_lxmc(""); //查询代码类型名称重置为空
    // Setting ACTION_QUERY makes queryData clear the detail fields after loading.
    form.setAction("ACTION_QUERY"); //查询

    return queryData(actionMapping, form);
  } //end of getInitData

  /**
   * 查询代码类型
   *
   * @param actionMapping ActionMapping
   * @param form DmlxActionForm
   *
   * @return ActionForward
   * @throws FrameException
   */
  private ActionForward queryData(ActionMapping actionMapping,
                                  DmlxActionForm form) throws FrameException {
    //获取各查询域值
    String lx = form.getCx_lx();
    String mc = form.getCx_lxmc();
    // The page arrives as text; a value of 0 is treated as the first page.
    int page = Integer.parseInt(form.getPage());

    page = (page == 0 ? 1 : page);

    //生成查询字符串
    if (lx.trim().length() == 0) {
      // Blank input becomes a bare % so LIKE matches every row. Otherwise the value, with quotes
      // doubled, is wrapped for a contains match; for example, AB becomes %AB%.
      lx = "%";
    }
    else {
      lx = "%" + escapeSql(lx) + "%";
    }

    if (mc.trim().length() == 0) {
      mc = "%";
    }
    else {
      mc = "%" + escapeSql(mc) + "%";
    }

    String whereStr = "WHERE LX LIKE '" + lx + "' AND LXMC LIKE '" + mc +
        "'";

    int pageSize = form.getUserData().getPageSize();
    int count = Xtwh_dmlxAccess.getRecordsCount(whereStr); //获取此类记录的总数

    //计算总页数
    int pages = count / pageSize;
    // Total pages is a ceiling division: 25 records at 10 per page give 2 full pages plus a
    // remainder of 5, so 3 pages.
    if (count % pageSize > 0) {
      pages++;
    }

    form.setPages(String.valueOf(pages)); //总页数
    form.setPage(String.valueOf(page)); //当前页数

    //获取当前页记录
    if (count > 0) {
      // Records are read only when the count is above zero, ordered by LX, one page of pageSize
      // rows for the requested page.
      form.setResultList(Xtwh_dmlxAccess.readRecords(whereStr +
                                                     " ORDER BY LX",
                                                     pageSize, page));
    }

    fillData(form); //数据填充

    // After delete or query the detail area is emptied. View and edit keep it, because their
    // callers overwrite it afterwards, and update and add keep the values just submitted.
    if (form.getAction().equals("ACTION_DELETE") ||
        form.getAction().equals("ACTION_QUERY")) {
      setVo(form, new xtwh_dmlx(), false);
    }

    return actionMapping.findForward("maintain"); //查询成功后转向
  } //end of queryData

  /**
   * 向列表填充数据
   *
   * @param form DmlxActionForm
   * @throws FrameException
   */
  private void fillData(DmlxActionForm form) throws FrameException {
    //上级类型选择列表
    Map map = Xtwh_commonAccess.readDmlxMap("");
    // The map from readDmlxMap("") is used as key-to-name pairs; it feeds both the superior-type
    // list and the name substitution below.
    List list = new ArrayList();
    String key = null;
    // The empty-valued placeholder is added before sorting, so its final position depends on
    // sortValueBeanListByName.
    list.add(new LabelValueBean("请选择", ""));

    for (Iterator it = map.keySet().iterator(); it.hasNext(); ) {
      key = (String) it.next();
      list.add(new LabelValueBean(map.get(key).toString(),
                                  key));
    }

    Tools.sortValueBeanListByName(list);
    form.setLxmcList(list);

    //变更上级类型
    xtwh_dmlx vo = null;
    Object sjlxmc = null;

    // For display, each result row's superior type code is replaced in place by its name. Rows
    // with no superior type, or with a code missing from the map, keep their value.
    for (Iterator it = form.getResultList().iterator(); it.hasNext(); ) {
      vo = (xtwh_dmlx) it.next();

      if (vo.getSjlx().equals("")) {
        continue;
      }

      sjlxmc = map.get(vo.getSjlx());
      if (sjlxmc != null) {
        vo.setSjlx(sjlxmc.toString());
      }
    }

    //数据类型选择列表
    list = new ArrayList();
    // These values are the attribute type codes that getVo stores and that translateSxLx maps back
    // to labels.
    list.add(new LabelValueBean("字符", "VARCHAR"));
    list.add(new LabelValueBean("数字", "NUMBER"));
    list.add(new LabelValueBean("日期", "DATE"));

    form.setSxlxmcList(list);
  } //end of fillData

  /**
   * 查看代码类型
   *
   * @param actionMapping ActionMapping
   * @param form DmlxActionForm
   * @return ActionForward
   * @throws FrameException
   */
  private ActionForward viewData(ActionMapping actionMapping,
                                 DmlxActionForm form) throws FrameException {
    // The record is read first, but setVo runs only after queryData, because setVo needs the lists
    // that fillData builds.
    List list = Xtwh_dmlxAccess.readRecords("WHERE LX = '" +
                                            escapeSql(form.getBj_lx()) + "'");

    queryData(actionMapping, form); //再次查询

    if (list.size() == 0) {
      form.setMsg("数据库中没有找到您要查看的代码类型！");
      // If the key no longer exists, the detail area is filled from an empty value object.
      setVo(form, new xtwh_dmlx(), true);
    }
    else {
      setVo(form, (xtwh_dmlx) list.get(0), true);
    }

    return actionMapping.findForward("maintain"); //查看成功后转向
  } //end of viewData


  /**
   * 编辑代码类型
   *
   * @param actionMapping ActionMapping
   * @param form DmlxActionForm
   *
   * @return ActionForward
   * @throws FrameException
   */
  private ActionForward editData(ActionMapping actionMapping,
                                 DmlxActionForm form) throws FrameException {
    List list = Xtwh_dmlxAccess.readRecords("WHERE LX = '" +
                                            escapeSql(form.getBj_lx()) +
                                            "'");

    queryData(actionMapping, form); //再次查询

    if (list.size() == 0) {
      form.setMsg("数据库中没有找到您要编辑的代码类型！");
      setVo(form, new xtwh_dmlx(), true);
    }
    else {
      // Passing false keeps the stored codes instead of their display labels.
      setVo(form, (xtwh_dmlx) list.get(0), false);
    }

    return actionMapping.findForward("maintain");
  } //end of editData

  /**
   * 删除代码类型
   *
   * @param actionMapping ActionMapping
   * @param form DmlxActionForm
   *
   * @return ActionForward
   * @throws FrameException
   */
  private ActionForward deleteData(ActionMapping actionMapping,
                                   DmlxActionForm form) throws
      FrameException {
    // Deletes by Lx, falling back to the key of the row chosen in the list when the Lx field is
    // empty.
    if (form.getLx().equals("")) {
      form.setLx(form.getBj_lx()); //获取类型
    }

    // Set before the delete, so the re-query in finally clears the detail area whether or not the
    // delete succeeds.
    form.setAction("ACTION_QUERY"); //查询

    Connection conn = ResourceManager.getConnection();
    try {
      Xtwh_dmlxAccess.deleteRecord(conn,
                                   "WHERE LX = '" + escapeSql(form.getLx()) +
                                   "'");
      form.setMsg("代码类型 " + form.getLx() + " 删除成功！");
      setVo(form, new xtwh_dmlx(), false);
    }
    catch (FrameException ex) {
      Tools.rollback(conn);
      throw ex;
    }
    finally {
      // The connection is closed and the list refreshed on both success and failure.
      Tools.closeConnection(conn);
      queryData(actionMapping, form); //再次查询
    }

    return actionMapping.findForward("maintain"); //删除成功后转向
  } //end of deleteData

  /**
   * 更新代码类型
   *
   * @param actionMapping ActionMapping
   * @param form DmlxActionForm
   *
   * @return ActionForward
   * @throws FrameException
   */
  private ActionForward updateData(ActionMapping actionMapping,
                                   DmlxActionForm form) throws
      FrameException {
    // ACTION_EDIT keeps the submitted values in the detail area through the re-query in finally.
    form.setAction("ACTION_EDIT"); //编辑
    Connection conn = ResourceManager.getConnection();
    try {
      // The WHERE clause uses the current Lx field, so the row keyed by that value is the one
      // changed.
      Xtwh_dmlxAccess.updateRecord(conn, getVo(form),
                                   "WHERE LX = '" + escapeSql(form.getLx()) +
                                   "'");
      form.setMsg("更新代码类型 " + form.getLx() + "（" +
                  form.getLxmc() + "）成功！");

      // Bj_lx holds the key of the record being edited; it is moved to the saved key.
      form.setBj_lx(form.getLx());
    }
    catch (FrameException ex) {
      Tools.rollback(conn);
      throw ex;
    }
    finally {
      Tools.closeConnection(conn);
      queryData(actionMapping, form); //再次查询
    }

    return actionMapping.findForward("maintain"); //更新成功后转向
  } //end of updateData

  /**
   * 添加代码类型
   *
   * @param actionMapping ActionMapping
   * @param form DmlxActionForm
   *
   * @return ActionForward
   * @throws FrameException
   */
  private ActionForward addData(ActionMapping actionMapping,
                                DmlxActionForm form) throws
      FrameException {
    form.setAction("ACTION_EDIT"); //编辑
    Connection conn = ResourceManager.getConnection();
    try {
      // Any existing row with this key aborts the insert with a FrameException, which is rolled
      // back here and reported by execute.
      if (Xtwh_dmlxAccess.getRecordsCount("WHERE LX = '" + escapeSql(form.getLx()) +
                                          "'") != 0) {
        throw new FrameException(
            "数据库中已经存在代码类型：" + form.getLx());
      }

      Xtwh_dmlxAccess.insertRecord(conn, getVo(form));
      form.setMsg("添加代码类型 " + form.getLx() + "（" +
                  form.getLxmc() + "）成功！");

      form.setBj_lx(form.getLx());
    }
    catch (FrameException ex) {
      Tools.rollback(conn);
      throw ex;
    }
    finally {
      Tools.closeConnection(conn);
      queryData(actionMapping, form); //再次查询
    }

    return actionMapping.findForward("maintain"); //添加成功后转向
  } //end of addData

  /**
   * 将Xtwh_dmlx对象的值赋给form
   *
   * @param form DmlxActionForm
   * @param vo Xtwh_dmlx
   * @param isView boolean
   */
  private void setVo(DmlxActionForm form, xtwh_dmlx vo,
                     boolean isView) {
    // Both the edit key Bj_lx and Lx take the record's key, so a later update targets this record.
    form.setBj_lx(vo.getLx());
    form.setLx(vo.getLx());
    form.setLxmc(vo.getLxmc());
    form.setSjlx(vo.getSjlx());

    // In view mode the superior type code is swapped for its label from lxmcList; if no entry
    // matches, the code stays.
    if (!form.getSjlx().equals("") && isView) {
      LabelValueBean bean = null;
      for (Iterator it = form.getLxmcList().iterator(); it.hasNext(); ) {
        bean = (LabelValueBean) it.next();
        if (bean.getValue().equals(form.getSjlx())) {
          form.setSjlx(bean.getLabel());
        }
      }
    }

    // Each of the seven attribute types goes through translateSxLx, while the names are copied
    // unchanged.
    form.setSx1lx(translateSxLx(form.getSxlxmcList(),
                                vo.getSx1lx(),
                                isView));
    form.setSx1mc(vo.getSx1mc());
    form.setSx2lx(translateSxLx(form.getSxlxmcList(),
                                vo.getSx2lx(),
                                isView));
    form.setSx2mc(vo.getSx2mc());
    form.setSx3lx(translateSxLx(form.getSxlxmcList(),
                                vo.getSx3lx(),
                                isView));
    form.setSx3mc(vo.getSx3mc());
    form.setSx4lx(translateSxLx(form.getSxlxmcList(),
                                vo.getSx4lx(),
                                isView));
    form.setSx4mc(vo.getSx4mc());
    form.setSx5lx(translateSxLx(form.getSxlxmcList(),
                                vo.getSx5lx(),
                                isView));
    form.setSx5mc(vo.getSx5mc());
    form.setSx6lx(translateSxLx(form.getSxlxmcList(),
                                vo.getSx6lx(),
                                isView));
    form.setSx6mc(vo.getSx6mc());
    form.setSx7lx(translateSxLx(form.getSxlxmcList(),
                                vo.getSx7lx(),
                                isView));
    form.setSx7mc(vo.getSx7mc());
  } //end of setVo

  /**
   * 根据数据类型值获取数据类型名称
   *
   * @param list List
   * @param sxlx String
   * @param isView boolean
   *
   * @return String
   */
  private String translateSxLx(List list, String sxlx, boolean isView) {
    // Only view mode translates: NUMBER returns its label and an unknown code returns an empty
    // string. In edit mode, or for an empty code, the value passes through unchanged.
    if (isView && !sxlx.equals("")) {
      LabelValueBean bean = null;
      for (Iterator it = list.iterator(); it.hasNext(); ) {
        bean = (LabelValueBean) it.next();
        if (bean.getValue().equals(sxlx)) {
          return bean.getLabel();
        }
      }
      return "";
    }

    return sxlx;
  } //end of translateSxLx

  /**
   * 将form的值赋给Xtwh_dmlx对象
   *
   * @param form DmlxActionForm
   *
   * @return Xtwh_dmlx
   */
  private xtwh_dmlx getVo(DmlxActionForm form) {
    xtwh_dmlx vo = new xtwh_dmlx();
    vo.setLx(form.getLx());
    vo.setLxmc(form.getLxmc());
    vo.setSjlx(form.getSjlx());
    // Names are trimmed, and a blank name forces an empty type, so a type is stored only alongside
    // a name; for example, a name of spaces with type DATE stores an empty name and an empty type.
    vo.setSx1mc(form.getSx1mc().trim());
    if (vo.getSx1mc().equals("")) {
      vo.setSx1lx("");
    }
    else {
      vo.setSx1lx(form.getSx1lx());
    }

    vo.setSx2mc(form.getSx2mc().trim());
    if (vo.getSx2mc().equals("")) {
      vo.setSx2lx("");
    }
    else {
      vo.setSx2lx(form.getSx2lx());
    }

    vo.setSx3mc(form.getSx3mc().trim());
    if (vo.getSx3mc().equals("")) {
      vo.setSx3lx("");
    }
    else {
      vo.setSx3lx(form.getSx3lx());
    }

    vo.setSx4mc(form.getSx4mc().trim());
    if (vo.getSx4mc().equals("")) {
      vo.setSx4lx("");
    }
    else {
      vo.setSx4lx(form.getSx4lx());
    }

    vo.setSx5mc(form.getSx5mc().trim());
    if (vo.getSx5mc().equals("")) {
      vo.setSx5lx("");
    }
    else {
      vo.setSx5lx(form.getSx5lx());
    }

    vo.setSx6mc(form.getSx6mc().trim());
    if (vo.getSx6mc().equals("")) {
      vo.setSx6lx("");
    }
    else {
      vo.setSx6lx(form.getSx6lx());
    }

    vo.setSx7mc(form.getSx7mc().trim());
    if (vo.getSx7mc().equals("")) {
      vo.setSx7lx("");
    }
    else {
      vo.setSx7lx(form.getSx7lx());
    }

    // Both the entering-user and modifying-user fields get the current user's id, for add and
    // update alike.
    vo.setLrr(form.getUserData().getYhid());
    vo.setXgr(vo.getLrr());

    return vo;
  } //end of getVo

  /**
   * 转义SQL字符串常量中的单引号
   *
   * @param value String
   *
   * @return String
   */
  private static String escapeSql(String value) {
    // Doubles each single quote so the value stays inside a quoted SQL literal; for example, O'K
    // becomes O''K. A null is returned as null.
    return value == null ? null : value.replace("'", "''");
  } //end of escapeSql
}
