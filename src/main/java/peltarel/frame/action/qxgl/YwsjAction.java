/*
 * Maintains the data-permission definitions (qxgl_ywsjqx rows, each a name SJQXMC with its SQL
 * text) of one business id. execute dispatches on the form's action string to handlers that read
 * or write rows through Qxgl_ywsjqxAccess. The query, edit, delete, update and add paths all end
 * in queryData, which reloads the list sorted by SJQXMC and forwards to "maintain". Handlers set
 * the form's action to ACTION_QUERY or ACTION_EDIT first, since queryData blanks the inputs only
 * in the query or delete state. Writes roll back on FrameException and close the connection in
 * finally, and ACTION_RETURN passes a new YwActionForm to the "return" forward.
 */
package peltarel.frame.action.qxgl;

import java.sql.Connection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import peltarel.frame.dao.Qxgl_ywsjqxAccess;
import peltarel.frame.form.qxgl.YwActionForm;
import peltarel.frame.form.qxgl.YwsjActionForm;
import peltarel.frame.sso.UserData;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.util.Tools;
import peltarel.frame.vo.qxgl_ywsjqx;

public class YwsjAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,HttpServletResponse response) {
		//梳理表单来源
		ActionForm actionForm = (ActionForm) request.getAttribute("TRANSFER_FORM");
		if(actionForm == null) actionForm = form;
		YwsjActionForm ywsjActionForm = (YwsjActionForm) actionForm;
		request.setAttribute("ywsjActionForm",ywsjActionForm);
		
		String action = ywsjActionForm.getAction();
		// The session's FRAME_USER_DATA is attached to the form on every request and is null when
		// the session does not hold it.
		ywsjActionForm.setUserData((UserData) request.getSession().getAttribute("FRAME_USER_DATA"));
		ywsjActionForm.setMsg("");
		
		try{
			// No action means a first visit, which is served as a query.
			if(action == null){  // 1 初始状态
				return getInitData(mapping, ywsjActionForm);
			} else if(action.equals("ACTION_QUERY")){  // 2 ask
				return queryData(mapping, ywsjActionForm);
			} else if(action.equals("ACTION_EDIT")){  // 3 edit
				return editData(mapping, ywsjActionForm);
			} else if(action.equals("ACTION_DELETE")){  // 4 delete
				return deleteData(mapping, ywsjActionForm);
			} else if(action.equals("ACTION_UPDATE")){  //5 update
				return updateData(mapping, ywsjActionForm);
			} else if(action.equals("ACTION_ADD")){  //6 add
				return addData(mapping, ywsjActionForm);
			} else if(action.equals("ACTION_RETURN")){  //7 return
				//额外转到联系业务的修改，保留查询条件
				YwActionForm ywActionForm = new YwActionForm();
				// The new form carries the business id and the list's search name and URL, so the
				// business page keeps its query conditions.
				ywActionForm.setBj_ywid(ywsjActionForm.getYwid());
				ywActionForm.setCx_mc(ywsjActionForm.getCx_ywmc());
				ywActionForm.setCx_url(ywsjActionForm.getCx_url());

				ywActionForm.setPage(ywsjActionForm.getPreViewPage());
				// Both page values take the previous view page so that the list reopens on that
				// page.
				ywActionForm.setPages(ywsjActionForm.getPreViewPage());
				
				//修改界面
				ywActionForm.setAction("ACTION_EDIT");

				request.removeAttribute("ywsjActionForm");
				// The form is handed on through the request attribute that execute reads first,
				// with the edit action already set.
				request.setAttribute("TRANSFER_FORM", ywActionForm);
				return mapping.findForward("return");
			} else{  
				ywsjActionForm.setMsg("无效的提交类型，请与管理员联系！");
			}
		} catch(FrameException ex){
			// Handler errors, for example an invalid business id or a duplicate name, are shown as
			// the message, and paging returns to "0".
			ywsjActionForm.setMsg(ex.getMessage());
			ywsjActionForm.setPage("0");
			ywsjActionForm.setPages("0");
		}
		
		return mapping.findForward("maintain");
	}
	
	/**
	 * 初始化
	 */
	private ActionForward getInitData(ActionMapping mapping, YwsjActionForm ywsjActionForm)
		throws FrameException{
		
		// Marking the state as a query makes queryData clear the input fields.
		ywsjActionForm.setAction("ACTION_QUERY");
		return queryData(mapping,ywsjActionForm);
	}
	
	/**
	 * 查询
	 */
	private ActionForward queryData(ActionMapping mapping, YwsjActionForm ywsjActionForm)
	  throws FrameException{
		
		// A null ywid turns into YWID = NULL, which in SQL matches nothing, so the list is empty.
		String whereStr = "WHERE YWID = " + sqlNumber(ywsjActionForm.getYwid()) + " ORDER BY SJQXMC";
		List<qxgl_ywsjqx> cjList = Qxgl_ywsjqxAccess.readRecords(whereStr);
		ywsjActionForm.setResultList(cjList);
		
		//删除和查询状态下，清空客户端录入框
		if(ywsjActionForm.getAction().equals("ACTION_DELETE") ||
				ywsjActionForm.getAction().equals("ACTION_QUERY")){
			setVo(ywsjActionForm,new qxgl_ywsjqx());
		}
	  
		return mapping.findForward("maintain");
	}
	
	/**
	 * 编辑，根据数据权限名称查找记录是否存在，不存在则清空录入框，并给出提醒信息；
	 * 存在，转到修改界面。
	 */
	private ActionForward editData(ActionMapping mapping,YwsjActionForm ywsjActionForm)
	  throws FrameException{
		
		// Finds the definition picked for editing by Bj_sjqxmc, with each ' doubled, e.g. a'b
		// becomes 'a''b'.
		String whereStr = "WHERE YWID = " + sqlNumber(ywsjActionForm.getYwid()) + 
			" AND SJQXMC = '" + sqlQuote(ywsjActionForm.getBj_sjqxmc()) + "'";
		List<qxgl_ywsjqx> cjList = Qxgl_ywsjqxAccess.readRecords(whereStr);

		// With the action at ACTION_EDIT this leaves the inputs alone, so the setVo call that
		// follows decides what is shown.
		queryData(mapping,ywsjActionForm); //刷新结果列表
		if(cjList.size() == 0){
			ywsjActionForm.setMsg("数据库中没有找到您要编辑的数据权限名称！");
			setVo(ywsjActionForm,new qxgl_ywsjqx());
		} else {
			// Only the first row is used; addData rejects a second definition with the same YWID
			// and SJQXMC.
			qxgl_ywsjqx vo = cjList.get(0);
			setVo(ywsjActionForm,vo);
		}
		return mapping.findForward("maintain");
	}
	
	/**
	 * 删除数据权限
	 */
	private ActionForward deleteData(ActionMapping mapping,YwsjActionForm ywsjActionForm)
	  throws FrameException{
		
		// The query state makes the queryData in finally blank the inputs after the delete.
		ywsjActionForm.setAction("ACTION_QUERY");

		Connection conn = ResourceManager.getConnection();
		try{
			String whereStr = "WHERE YWID = " + sqlNumber(ywsjActionForm.getYwid()) + 
				" AND SJQXMC = '" + sqlQuote(ywsjActionForm.getSjqxmc()) + "'";
			// The row is chosen by the Sjqxmc input, not by Bj_sjqxmc.
			Qxgl_ywsjqxAccess.deleteRecord(conn,whereStr);
			
			ywsjActionForm.setMsg("数据权限 " + ywsjActionForm.getSjqxmc() + " 删除成功！");
			setVo(ywsjActionForm,new qxgl_ywsjqx());
			
		} catch(FrameException ex){
			// Rolls back, then rethrows so that execute shows the message.
			Tools.rollback(conn);
			throw ex;  // 向外部抛出异常
		} finally{
			Tools.closeConnection(conn);
			
			// Reloads the list after the connection is closed, whether the delete worked or not.
			queryData(mapping,ywsjActionForm);
		}
		
		return mapping.findForward("maintain");
	}
	
	/**
	 * 更新数据权限
	 */
	private ActionForward updateData(ActionMapping mapping,YwsjActionForm ywsjActionForm)
	  throws FrameException{
		
		// The edit state keeps the submitted name and SQL text on screen after the refresh.
		ywsjActionForm.setAction("ACTION_EDIT");

		Connection conn = ResourceManager.getConnection();
		try{
			String whereStr = "WHERE YWID = " + sqlNumber(ywsjActionForm.getYwid()) + 
				" AND SJQXMC = '" + sqlQuote(ywsjActionForm.getSjqxmc()) + "'";
			// Matches on the submitted Sjqxmc and writes the values that getVo builds.
			Qxgl_ywsjqxAccess.updateRecord(conn,getVo(ywsjActionForm),whereStr);
			
			ywsjActionForm.setMsg("更新数据权限 " + ywsjActionForm.getSjqxmc() + " 成功！");
			// Bj_sjqxmc follows the saved name so that the next edit finds this row.
			ywsjActionForm.setBj_sjqxmc(ywsjActionForm.getSjqxmc());

		} catch(FrameException ex){
			Tools.rollback(conn);
			throw ex;
		} finally{
			Tools.closeConnection(conn);
			
			queryData(mapping,ywsjActionForm);
		}
		
		return mapping.findForward("maintain");
	}
	
	/**
	 * 增加数据权限
	 */
	private ActionForward addData(ActionMapping mapping,YwsjActionForm ywsjActionForm)
	  throws FrameException{
		
		ywsjActionForm.setAction("ACTION_EDIT");

		Connection conn = ResourceManager.getConnection();
		try{
			String whereStr = "WHERE YWID = " + sqlNumber(ywsjActionForm.getYwid()) + 
				" AND SJQXMC = '" + sqlQuote(ywsjActionForm.getSjqxmc()) + "'";
			
			// Counts existing rows with this name outside conn; a match throws inside the try and
			// is rolled back and rethrown without an insert.
			if(Qxgl_ywsjqxAccess.getRecordsCount(whereStr) != 0){
				throw new FrameException("该业务已经存在数据权限定义：" + ywsjActionForm.getSjqxmc());
			}
			
			Qxgl_ywsjqxAccess.insertRecord(conn,getVo(ywsjActionForm));
			
			ywsjActionForm.setMsg("添加数据权限 " + ywsjActionForm.getSjqxmc() + " 成功！");
			ywsjActionForm.setBj_sjqxmc(ywsjActionForm.getSjqxmc());

		} catch(FrameException ex){
			Tools.rollback(conn);
			throw ex;
		} finally{
			Tools.closeConnection(conn);
			
			queryData(mapping,ywsjActionForm);
		}
		
		return mapping.findForward("maintain");
	}
	
	/**
	 * 将 vo 的值设置到 YwsjActionForm
	 */
	private void setVo(YwsjActionForm ywsjActionForm,qxgl_ywsjqx vo){
		// One name fills both name fields; a new qxgl_ywsjqx is passed in to blank the form.
		ywsjActionForm.setBj_sjqxmc(vo.getSjqxmc());
		ywsjActionForm.setSjqxmc(vo.getSjqxmc());
		ywsjActionForm.setSql_text(vo.getSql_text());
	}	
	
	/**
	 * 构造 sjqxVo 对象
	 */
	private qxgl_ywsjqx getVo(YwsjActionForm ywsjActionForm) throws FrameException{
		qxgl_ywsjqx vo = new qxgl_ywsjqx();
		// sqlNumber gives the trimmed number, and rejects a missing or non-numeric ywid.
		vo.setYwid(Integer.parseInt(sqlNumber(String.valueOf(ywsjActionForm.getYwid()))));
		vo.setSjqxmc(ywsjActionForm.getSjqxmc());
		// The SQL text is stored as submitted, without trimming or a fallback.
		vo.setSql_text(ywsjActionForm.getSql_text());
		return vo;
	}	
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String sqlQuote(String value){
		// Each ' becomes '' so the value can sit inside a quoted literal; null is passed through.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 将业务编号转换为SQL数值字面量
	 */
	private static String sqlNumber(String value) throws FrameException{
		if(value == null) return "NULL";
		try{
			// Re-printing the parsed value gives a plain literal, e.g. " 007 " becomes "7". Other
			// text, or a number past the int range, becomes a FrameException.
			return Integer.toString(Integer.parseInt(value.trim()));
		} catch(NumberFormatException ex){
			throw new FrameException("无效的业务编号！");
		}
	}
}
