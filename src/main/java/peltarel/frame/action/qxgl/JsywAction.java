/*
 * Manages the business interactions granted to one role. execute dispatches on the form's action,
 * and handlers read and write role-business rows via Qxgl_jsywAccess, keyed by role id, business
 * id and action. queryData counts and pages the role's rows, then queryList fills the business
 * dropdown and, when a business is selected, its interaction and data-permission dropdowns. Add
 * and delete use their own connection, roll back and rethrow on FrameException, and in finally
 * close it and rerun queryData. ACTION_RETURN rebuilds a JsActionForm from the values JsAction
 * passed in and forwards back to the role page.
 */
package peltarel.frame.action.qxgl;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

import peltarel.frame.dao.Qxgl_commonAccess;
import peltarel.frame.dao.Qxgl_jsywAccess;
import peltarel.frame.dao.Qxgl_ywAccess;
import peltarel.frame.dao.Qxgl_ywjhlxAccess;
import peltarel.frame.dao.Qxgl_ywsjqxAccess;
import peltarel.frame.form.qxgl.JsActionForm;
import peltarel.frame.form.qxgl.JsywActionForm;
import peltarel.frame.sso.UserData;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.util.Tools;
import peltarel.frame.vo.qxgl_jsyw;
import peltarel.frame.vo.qxgl_yw;
import peltarel.frame.vo.qxgl_ywjhlx;
import peltarel.frame.vo.qxgl_ywsjqx;

/**
 * 角色配置信息管理
 *
 */
public class JsywAction extends Action {
	
	public ActionForward execute(ActionMapping mapping, 
			                     ActionForm form,
			                     HttpServletRequest request, 
			                     HttpServletResponse response) 
	{	
		// 获取前一页面提交的表单信息
		Object ff = request.getAttribute("TRANSFER_FORM");
		// JsAction's ACTION_NEXT places a new form under TRANSFER_FORM; when present it replaces
		// the Struts-bound form.
		if( ff == null ){
			ff = form;
		}

		// 设置jsywActionForm属性
		JsywActionForm jsywActionForm = (JsywActionForm)ff;
		request.setAttribute("jsywActionForm", jsywActionForm);

		String action = jsywActionForm.getAction();
		
		// Attached because queryData reads the page size from the user data.
		UserData ud = (UserData)request.getSession().getAttribute("FRAME_USER_DATA");
		jsywActionForm.setUserData(ud);
	
		jsywActionForm.setMsg(""); 

		try
		{
			// 调用相应的功能处理函数
			if( action==null ) 							return getInitData(mapping, jsywActionForm);
			else if( action.equals("ACTION_QUERY") )	return queryData(mapping, jsywActionForm);
			else if( action.equals("ACTION_EDIT") )		return editData(mapping, jsywActionForm);
			else if( action.equals("ACTION_DELETE") )	return deleteData(mapping, jsywActionForm);
			
			else if( action.equals("ACTION_ADD") )		return addData(mapping, jsywActionForm);
			else if( action.equals("ACTION_RETURN") )
			{
				// Restores the role page: the query filters, the selected role in Bj_js, and the
				// page saved in PreViewPage. ACTION_EDIT makes JsAction reload that role and the
				// list at that page, and pages is recomputed there.
				JsActionForm jsActionForm = new JsActionForm();				
				jsActionForm.setCx_js(jsywActionForm.getCx_jsid());
				jsActionForm.setCx_mc(jsywActionForm.getCx_jsmc());
				jsActionForm.setBj_js(jsywActionForm.getJsid());	
				jsActionForm.setPage(jsywActionForm.getPreViewPage());
				jsActionForm.setPages(jsywActionForm.getPreViewPage());
				jsActionForm.setAction("ACTION_EDIT");
				// As in JsAction, the TRANSFER_FORM attribute makes the forwarded action use this
				// form instead of its bound one.
				request.removeAttribute("jsywActionForm");
				request.setAttribute("TRANSFER_FORM", jsActionForm);
				return mapping.findForward("return");
			}
			
			jsywActionForm.setMsg("无效的提交类型，请与管理员联系！");
		}
		catch( FrameException ex )
		{
			jsywActionForm.setMsg(ex.getMessage());
			// Zeroed paging is read as page 1 on the next queryData.
			jsywActionForm.setPage("0");
			jsywActionForm.setPages("0");
		}
		
		return mapping.findForward("maintain");
	}

	
	private ActionForward getInitData(ActionMapping mapping, 
			                          JsywActionForm jsywActionForm)  throws FrameException  {

		// Lists the role's rows directly, using the role id that the caller put on the form.
		jsywActionForm.setAction("ACTION_QUERY");

		return queryData(mapping,jsywActionForm);
	}

	
	private ActionForward queryData(ActionMapping mapping, 
			                        JsywActionForm jsywActionForm)  throws FrameException
	{
		// The role id is the only filter on this page.
		String whereStr = "WHERE JSID = '" + escapeSql(jsywActionForm.getJsid())+"'";

		int page = Integer.parseInt(jsywActionForm.getPage());
		if( page == 0 ) page = 1;

		int pageSize = jsywActionForm.getUserData().getPageSize();
		int rows = Qxgl_jsywAccess.getRecordsCount(whereStr);
		// Ceiling division: 7 rows with page size 5 give 1, plus 1 for the remainder, so 2 pages.
		int pages = rows / pageSize;

		if( (rows % pageSize) > 0 ) pages++;

		jsywActionForm.setPages(String.valueOf(pages));
		jsywActionForm.setPage(String.valueOf(page));

		if( rows > 0 )
		{
			// The page read goes through Qxgl_commonAccess with the raw role id rather than
			// whereStr.
			List resultList = Qxgl_commonAccess.readJsywRecords(jsywActionForm.getJsid(), pageSize, page);
			jsywActionForm.setResultList(resultList);
		}

		queryList(jsywActionForm);

		// When called from deleteData the action is still ACTION_DELETE, because deleteData
		// switches it only after this call returns, so the selection fields are blanked here.
		if( jsywActionForm.getAction().equals("ACTION_DELETE") )
		{
			jsywActionForm.setYwid("");
			jsywActionForm.setTxt_action("");
			jsywActionForm.setSjqxmc("");
		}

		return mapping.findForward("maintain");
	}
	
	
	private void queryList(JsywActionForm jsywActionForm) throws FrameException {	
		// Every business is offered, ordered by name, with getYwidStr as the option value.
		List list = Qxgl_ywAccess.readRecords(" ORDER BY NAME");


		List ywList = new ArrayList();
		ywList.add(new LabelValueBean("请选择",""));
		qxgl_yw vo=null;
		Iterator it = list.iterator();
		while(it.hasNext()){
			vo = (qxgl_yw)it.next();
			ywList.add(new LabelValueBean(vo.getName(),vo.getYwidStr()));
		}
		jsywActionForm.setYwList(ywList);

		List ywjhlxList = new ArrayList();
		ywjhlxList.add(new LabelValueBean("请选择",""));
		List ywsjqxList = new ArrayList();
		ywsjqxList.add(new LabelValueBean("请选择",""));

		String ywid = jsywActionForm.getYwid();
		// With no business selected, the interaction and permission lists hold only the "请选择"
		// placeholder.
		if( ywid == null || ywid.equals("")){			
		}else{

			// toYwid turns the id into a plain integer string, for example " 12 " into "12",
			// because it is concatenated unquoted; a non-numeric id raises FrameException.
			ywid = toYwid(ywid);
			list = Qxgl_ywjhlxAccess.readRecords("WHERE YWID = "+ywid);

			qxgl_ywjhlx vo2 = null;
			it = list.iterator();
			while(it.hasNext()){
				vo2 = (qxgl_ywjhlx)it.next();
				ywjhlxList.add(new LabelValueBean(vo2.getComments(),vo2.getAction()));
			}


			list = Qxgl_ywsjqxAccess.readRecords("WHERE YWID = "+ywid);
			qxgl_ywsjqx vo3 = null;
			it = list.iterator();
			while(it.hasNext()){
				vo3 = (qxgl_ywsjqx)it.next();
				// The permission name serves as both label and value.
				ywsjqxList.add(new LabelValueBean(vo3.getSjqxmc(),vo3.getSjqxmc()));
			}
		}
		jsywActionForm.setActionList(ywjhlxList);	
		jsywActionForm.setSjqxList(ywsjqxList);	
	}
	


	private ActionForward editData(ActionMapping mapping,
			                       JsywActionForm jsywActionForm)  throws FrameException
	{
		// Role id, business id and action together identify one row; the business and action come
		// from the Bj_ fields of the selected row.
		String whereStr = "WHERE JSID = '" + escapeSql(jsywActionForm.getJsid()) + "'" +
		                  " AND YWID = " + toYwid(jsywActionForm.getBj_ywid()) + 
		                  " AND ACTION = '" + escapeSql(jsywActionForm.getBj_action()) + "'";
		List resultList = Qxgl_jsywAccess.readRecords(whereStr);

		// The business id is set before the refresh so queryList loads that business's interaction
		// and permission lists.
		jsywActionForm.setYwid(jsywActionForm.getBj_ywid());
		queryData(mapping,jsywActionForm);

		if( resultList.size() == 0 )
		{
			jsywActionForm.setMsg("数据库中没有找到您要编辑的角色业务配置！");
			setVo(jsywActionForm,new qxgl_jsyw());
		}
		else{
			setVo(jsywActionForm,(qxgl_jsyw)resultList.get(0));
		}

		return mapping.findForward("maintain");
	}

	
	private ActionForward deleteData(ActionMapping mapping,
			                         JsywActionForm jsywActionForm)  throws FrameException
	{
		// 新建数据库连接
		Connection conn = ResourceManager.getConnection();

		try
		{
			// Deletes the row selected in the list (Bj_ywid, Bj_action), not the values in the
			// edit fields.
			String whereStr = "WHERE JSID = '" + escapeSql(jsywActionForm.getJsid()) + "'" +
			                  " AND YWID = " + toYwid(jsywActionForm.getBj_ywid()) + 
			                  " AND ACTION = '" + escapeSql(jsywActionForm.getBj_action()) + "'";
			Qxgl_jsywAccess.deleteRecord(conn, whereStr);
			jsywActionForm.setMsg("角色业务交互配置删除成功！");
			setVo(jsywActionForm,new qxgl_jsyw());
		}
		catch( FrameException ex )
		{
			Tools.rollback(conn);
			throw ex;
		}
		finally 
		{
			Tools.closeConnection(conn);
			queryData(mapping,jsywActionForm);
			// Set after the refresh, so the returned page carries ACTION_QUERY.
			jsywActionForm.setAction("ACTION_QUERY");
		}

		return mapping.findForward("maintain");
	}


	private ActionForward addData(ActionMapping mapping, JsywActionForm jsywActionForm)  throws FrameException {	
		// ACTION_EDIT keeps the new row's values in the fields after the refresh.
		jsywActionForm.setAction("ACTION_EDIT");

		Connection conn = ResourceManager.getConnection();

		try {
			// 根据角色ID、业务ID和交互判断该交互定义是否已经存在，如果没有，将进行插入。
			String whereStr = "WHERE JSID = '" + escapeSql(jsywActionForm.getJsid())+ "'" +
			                  " AND YWID = " + toYwid(jsywActionForm.getYwid()) +
			                  " AND ACTION = '" + escapeSql(jsywActionForm.getTxt_action()) + "'";
			
			// The duplicate check uses the edited values Ywid and Txt_action; any match aborts
			// with a message that execute shows.
			if (Qxgl_jsywAccess.getRecordsCount(whereStr) != 0) {
				throw new FrameException("该角色已经存在该交互定义！");
			}
			
			Qxgl_jsywAccess.insertRecord(conn, getVo(jsywActionForm));
			jsywActionForm.setMsg("为角色"+jsywActionForm.getJsmc()+"添加新交互成功！");
			// Bj_action is pointed at the new action so a later edit or delete targets the new
			// row.
			jsywActionForm.setBj_action(jsywActionForm.getTxt_action());
		} catch (FrameException ex) {
			Tools.rollback(conn);
			throw ex;
		} finally {
			Tools.closeConnection(conn);
			queryData(mapping, jsywActionForm);
		}
		
		return mapping.findForward("maintain");
	}
	
	
	private void setVo(JsywActionForm jsywForm, qxgl_jsyw vo)
	{
		jsywForm.setTxt_action(vo.getAction());
		jsywForm.setYwid(String.valueOf(vo.getYwid()));
		jsywForm.setSjqxmc(vo.getSjqxmc());
		// Bj_ywid is copied from the Ywid just set, so both hold the same string form of the row's
		// id.
		jsywForm.setBj_ywid(jsywForm.getYwid());
		jsywForm.setBj_action(vo.getAction());
	}

	
	private qxgl_jsyw getVo(JsywActionForm jsywForm)
	{
		qxgl_jsyw vo = new qxgl_jsyw();
		// Ywid must hold a plain integer string here, since it is parsed without trimming.
		vo.setYwid(Integer.parseInt(jsywForm.getYwid()));
		vo.setSjqxmc(jsywForm.getSjqxmc());
		vo.setAction(jsywForm.getTxt_action());
		vo.setJsid(jsywForm.getJsid());
		return vo;
	}


	// 转义SQL字符串中的单引号，防止SQL注入
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}


	// 将业务ID转换为整数形式的字符串
	private static String toYwid(String value) throws FrameException
	{
		try
		{
			// String.valueOf turns a null id into "null", which fails to parse, so a null also
			// ends in FrameException.
			return String.valueOf(Integer.parseInt(String.valueOf(value).trim()));
		}
		catch( NumberFormatException ex )
		{
			throw new FrameException("无效的业务ID！");
		}
	}
}
