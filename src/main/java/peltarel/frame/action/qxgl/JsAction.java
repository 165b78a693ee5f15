/*
 * Runs the role maintenance page as a Struts action. execute picks a handler from the form's
 * action string, and each handler reads or writes role rows through Qxgl_jsAccess. Every path ends
 * on the "maintain" forward except ACTION_NEXT, which hands off to the role-business setup page.
 * The form object is the shared state: handlers put query filters, paging fields, the edited
 * role's fields and a message on it, and the page renders what it holds. Add, update and delete
 * each open a connection, roll back and rethrow on FrameException, and in finally close the
 * connection and rerun queryData so the list shows the change.
 */
package peltarel.frame.action.qxgl;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

import peltarel.frame.dao.Qxgl_jsAccess;
import peltarel.frame.form.qxgl.JsActionForm;
import peltarel.frame.form.qxgl.JsywActionForm;
import peltarel.frame.sso.CacheManager;
import peltarel.frame.sso.UserData;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.util.Tools;
import peltarel.frame.vo.qxgl_js;

/**
 * 系统角色信息管理
 *
 */
public class JsAction extends Action {


	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) 
	{	
		// 获取前一页面提交的表单信息
		Object ff = request.getAttribute("TRANSFER_FORM");
		// A form placed in the request under TRANSFER_FORM, as JsywAction does on ACTION_RETURN,
		// takes precedence over the Struts-bound form, so a forwarded form is processed with its
		// own action value.
		if( ff == null ){
			ff = form;
		}

		// 设置jsActionForm属性
		JsActionForm jsActionForm = (JsActionForm)ff;
		// Exposed under a fixed name so the page sees the same object whether it came from the
		// transfer attribute or from binding.
		request.setAttribute("jsActionForm", jsActionForm);
		
		String action = jsActionForm.getAction();
		
		// The session user is attached because queryData reads the page size from it.
		UserData ud = (UserData)request.getSession().getAttribute("FRAME_USER_DATA");
		jsActionForm.setUserData(ud);
		
		// Cleared so that a message from an earlier request is not shown again; handlers set it on
		// success or failure.
		jsActionForm.setMsg("");

		try
		{
			// 调用相应的功能处理函数
			if( action==null ) 					        return getInitData(mapping, jsActionForm);
			else if( action.equals("ACTION_QUERY") )	return queryData(mapping, jsActionForm);
			else if( action.equals("ACTION_EDIT") )		return editData(mapping, jsActionForm);
			else if( action.equals("ACTION_DELETE") )	return deleteData(mapping, jsActionForm);
			else if( action.equals("ACTION_UPDATE") )	return updateData(mapping, jsActionForm);
			else if( action.equals("ACTION_ADD") )		return addData(mapping, jsActionForm);
			else if( action.equals("ACTION_NEXT") )
			{
				// Builds a new role-business form for the selected role (Bj_js, Bj_jsmc). It
				// copies the role filters and current page so that JsywAction's ACTION_RETURN can
				// restore this list, and it starts on ACTION_QUERY with page 0, which queryData
				// there turns into 1.
				JsywActionForm jsywActionForm = new JsywActionForm();
				jsywActionForm.setJsid(jsActionForm.getBj_js());
				jsywActionForm.setJsmc(jsActionForm.getBj_jsmc());
				jsywActionForm.setCx_jsid(jsActionForm.getCx_js());
				jsywActionForm.setCx_jsmc(jsActionForm.getCx_mc());
				jsywActionForm.setYwid("");	
				jsywActionForm.setPage("0");
				jsywActionForm.setPages("0");	
				jsywActionForm.setPreViewPage(jsActionForm.getPage());
				jsywActionForm.setAction("ACTION_QUERY");
				// Swapping the attributes makes the forwarded action use jsywActionForm instead of
				// its own bound form.
				request.removeAttribute("jsActionForm");
				request.setAttribute("TRANSFER_FORM", jsywActionForm);
				return mapping.findForward("setup");
			}

			// Reached only when the action string matches none of the values above.
			jsActionForm.setMsg("无效的提交类型，请与管理员联系！");
		}
		catch( FrameException ex )
		{	
			// Page and pages fall back to 0; a later queryData treats page 0 as page 1.
			jsActionForm.setMsg(ex.getMessage());
			jsActionForm.setPage("0");
			jsActionForm.setPages("0");
		}

        return mapping.findForward("maintain");
	}


	private ActionForward getInitData(ActionMapping mapping, 
			                          JsActionForm jsActionForm)  throws FrameException
	{	
		// Clearing both filters and starting at page 1 lists every role on first entry.
		jsActionForm.setPage("1");
		jsActionForm.setCx_js("");
		jsActionForm.setCx_mc("");
		jsActionForm.setAction("ACTION_QUERY");
		
		return queryData(mapping, jsActionForm);
	}



	private ActionForward queryData(ActionMapping mapping, 
			                        JsActionForm jsActionForm)  throws FrameException
	{
		String cx_js = jsActionForm.getCx_js();
		String cx_mc = jsActionForm.getCx_mc();

		// The page field must hold a numeric string; 0 is read as the first page.
		int page = Integer.parseInt(jsActionForm.getPage());
		if( page == 0 ) page = 1;

		// A blank filter becomes "%", which matches anything; otherwise it is wrapped for a
		// substring match, so "adm" becomes '%adm%'.
		if( cx_js.trim().length()==0 )	cx_js = "%";
		else							cx_js = "%" + escapeSql(cx_js) + "%";

		if( cx_mc.trim().length()==0)	cx_mc = "%";
		else							cx_mc = "%" + escapeSql(cx_mc) + "%";

		String  whereStr = "WHERE JSID LIKE '" + cx_js + "' AND NAME LIKE '" + cx_mc + "'" ;

		String jsjb = jsActionForm.getCx_jb();
		// The level filter is added only when non-empty, and getCx_jb must not be null because
		// length() is called on it.
		if(jsjb.length()>0)
			whereStr += " AND JBDM = '"+escapeSql(jsjb)+"'";
		
		int pageSize = jsActionForm.getUserData().getPageSize();
		int rows = Qxgl_jsAccess.getRecordsCount(whereStr);
		// Ceiling division: 25 rows with page size 10 give 2, the remainder of 5 adds one, so 3
		// pages; 0 rows give 0 pages. The page size must be nonzero.
		int pages = rows / pageSize;

		if( (rows % pageSize) > 0 ) pages++;

		jsActionForm.setPages(String.valueOf(pages));
		jsActionForm.setPage(String.valueOf(page));

		// With no matching rows the read is skipped.
		if( rows > 0 )
		{
			whereStr = whereStr + " ORDER BY JSID";
			List resultList = Qxgl_jsAccess.readRecords(whereStr, pageSize, page);
			jsActionForm.setResultList(resultList);
		}

		// After a query or delete, the edit fields are cleared by loading an empty qxgl_js. Under
		// ACTION_EDIT they are left for the caller to fill.
		if( jsActionForm.getAction().equals("ACTION_DELETE") ||
			jsActionForm.getAction().equals("ACTION_QUERY") )
		{	
			setVo(jsActionForm,new qxgl_js());
		}
		
		queryList(jsActionForm);
		
		return mapping.findForward("maintain");
	}


	/**
	 * Both lists come from the cached FRAME_JSJB codes. jbList gets a leading "请选择" entry with an
	 * empty value for the filter, and jbdmList has no placeholder. A blank level on the form is
	 * replaced by the cache default.
	 */
	private void queryList(JsActionForm jsActionForm)
	{	
		List list = new ArrayList();
		List lbList = new ArrayList();
		list.addAll(CacheManager.getCodeBeanList("FRAME_JSJB"));
		lbList.add(new LabelValueBean("请选择",""));
		lbList.addAll(list);
		
		jsActionForm.setJbList(lbList);
		jsActionForm.setJbdmList(list);
		
		if("".equals(jsActionForm.getJsjb()))
			jsActionForm.setJsjb(CacheManager.getDefaultCode("FRAME_JSJB"));
	}


	private ActionForward editData(ActionMapping mapping, 
			                       JsActionForm jsActionForm)  throws FrameException 
	{
		// The row is read before queryData runs. Because the action is still ACTION_EDIT,
		// queryData leaves the edit fields alone, and setVo below fills them or clears them with a
		// message.
		String whereStr = "WHERE JSID = '" + escapeSql(jsActionForm.getBj_js())+"'";
		List resultList = Qxgl_jsAccess.readRecords(whereStr);

		queryData(mapping,jsActionForm);

		if( resultList.size() == 0 )
		{
			jsActionForm.setMsg("数据库中没有找到您要编辑的角色！");
			setVo(jsActionForm,new qxgl_js());
		}
		else
			setVo(jsActionForm,(qxgl_js)resultList.get(0));

		return mapping.findForward("maintain");
	}


	private ActionForward deleteData(ActionMapping mapping, 
			                         JsActionForm jsActionForm)  throws FrameException
	{
		// Falls back to the listed role's id (Bj_js) when no id was entered.
		if(jsActionForm.getJsid().equals(""))
			jsActionForm.setJsid(jsActionForm.getBj_js());
		
		// Switching to ACTION_QUERY before the refresh makes queryData clear the edit fields.
		jsActionForm.setAction("ACTION_QUERY");
		
		Connection conn = ResourceManager.getConnection();

		try
		{
			Qxgl_jsAccess.deleteRecord(conn, "WHERE JSID = '" + escapeSql(jsActionForm.getJsid())+"'");
			jsActionForm.setMsg("角色 " + jsActionForm.getJsid() + " 删除成功！");
			setVo(jsActionForm,new qxgl_js());
		}
		catch( FrameException ex )
		{
			Tools.rollback(conn);
			throw ex;
		}
		finally 
		{
			Tools.closeConnection(conn);
			queryData(mapping,jsActionForm);
		}

		return mapping.findForward("maintain");
	}



	private ActionForward updateData(ActionMapping mapping, 
			                         JsActionForm jsActionForm)  throws FrameException
	{	
		// ACTION_EDIT makes the refreshed page keep the saved role in the edit fields.
		jsActionForm.setAction("ACTION_EDIT");
		Connection conn = ResourceManager.getConnection();

		try
		{
			String whereStr = "WHERE JSID = '" + escapeSql(jsActionForm.getJsid())+"'";
			Qxgl_jsAccess.updateRecord(conn, getVo(jsActionForm),whereStr);
			jsActionForm.setMsg("更新角色 " + jsActionForm.getJsid() + 
					                "（" + jsActionForm.getName() +"）" + "成功！");
			// Bj_js is pointed at the saved id so a later edit or ACTION_NEXT targets this role.
			jsActionForm.setBj_js(jsActionForm.getJsid());
		}
		catch( FrameException ex )
		{
			Tools.rollback(conn);
			throw ex;
		}
		finally 
		{
			Tools.closeConnection(conn);
			queryData(mapping,jsActionForm);
		}

		return mapping.findForward("maintain");
	}



	private ActionForward addData(ActionMapping mapping, JsActionForm jsActionForm) throws FrameException {	
		// 设置提交类型为ACTION_EDIT。
		jsActionForm.setAction("ACTION_EDIT");
		Connection conn = ResourceManager.getConnection();
		try {
			// 根据插入的是角色JSID判断该角色是否已经存在，如果没有，将进行插入。
			String whereStr = "WHERE JSID = '" + escapeSql(jsActionForm.getJsid())+ "'";
			// An existing JSID aborts with FrameException, which rolls back, and execute shows its
			// text.
			if (Qxgl_jsAccess.getRecordsCount(whereStr) != 0) {
				throw new FrameException("数据库中已经存在角色：" + jsActionForm.getJsid());
			}
			
			Qxgl_jsAccess.insertRecord(conn, getVo(jsActionForm));
			jsActionForm.setMsg("添加角色 " + jsActionForm.getJsid() + 
					                "（" + jsActionForm.getName() +"）" +	"成功！");
			jsActionForm.setBj_js(jsActionForm.getJsid());
		} catch (FrameException ex) {
			Tools.rollback(conn);
			throw ex;
		} finally {
			Tools.closeConnection(conn);
			queryData(mapping, jsActionForm);
		}
		
		return mapping.findForward("maintain");
	}
	

	/**
	 * Bj_js and Jsid both receive the row's id, so the edit and the list selection stay in step.
	 */
	private void setVo(JsActionForm jsForm, qxgl_js vo)
	{
		jsForm.setBj_js(vo.getJsid());
		jsForm.setJsid(vo.getJsid());
		jsForm.setName(vo.getName());
		jsForm.setComments(vo.getComments());
		jsForm.setJsjb(vo.getJbdm());
	}


	private qxgl_js getVo(JsActionForm jsForm)
	{
		qxgl_js vo = new qxgl_js();
		// Id, name and comments are trimmed, and their getters must not return null; the level
		// code is stored as given.
		vo.setJsid(jsForm.getJsid().trim());
		vo.setName(jsForm.getName().trim());
		vo.setComments(jsForm.getComments().trim());
		vo.setJbdm(jsForm.getJsjb());
		return vo;
	}


	// 转义SQL字符串中的单引号，防止SQL注入
	private static String escapeSql(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

}
