/*
 * Maintains the interaction-type rows (qxgl_ywjhlx) of one business id through a Struts form.
 * execute picks a handler from the form's action string, and each handler reads or writes rows
 * through Qxgl_ywjhlxAccess. The query, edit, delete, update and add paths all end in queryData,
 * which reloads the row list and the FRAME_JHLX code list before forwarding to "maintain". The
 * form is the shared state: handlers set its action to ACTION_QUERY or ACTION_EDIT first, because
 * queryData blanks the input fields only in the query or delete state. Write handlers roll back
 * the connection on FrameException and close it in finally.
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

import peltarel.frame.dao.Qxgl_ywjhlxAccess;
import peltarel.frame.form.qxgl.YwActionForm;
import peltarel.frame.form.qxgl.YwjhActionForm;
import peltarel.frame.sso.CacheManager;
import peltarel.frame.sso.UserData;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.util.Tools;
import peltarel.frame.vo.qxgl_ywjhlx;

public class YwjhAction extends Action {
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,HttpServletResponse response) {
		//梳理表单来源
		ActionForm actionForm = (ActionForm) request.getAttribute("TRANSFER_FORM");
		if(actionForm == null) actionForm = form;
		YwjhActionForm ywjhActionForm = (YwjhActionForm) actionForm;
		// Published under this name for the view; the return branch removes it again.
		request.setAttribute("ywjhActionForm",ywjhActionForm);
		
		String action = ywjhActionForm.getAction();
		// The user data is read from the session on every request and is null when the session
		// holds no FRAME_USER_DATA.
		ywjhActionForm.setUserData((UserData) request.getSession().getAttribute("FRAME_USER_DATA"));
		// Clears any earlier message so that only messages set during this request are shown.
		ywjhActionForm.setMsg("");
		
		try{
			// A null action marks the first visit, which is handled as a query.
			if(action == null){  // 1 初始状态
				return getInitData(mapping, ywjhActionForm);
			} else if(action.equals("ACTION_QUERY")){  // 2 ask
				return queryData(mapping, ywjhActionForm);
			} else if(action.equals("ACTION_EDIT")){  // 3 edit
				return editData(mapping, ywjhActionForm);
			} else if(action.equals("ACTION_DELETE")){  // 4 delete
				return deleteData(mapping, ywjhActionForm);
			} else if(action.equals("ACTION_UPDATE")){  //5 update
				return updateData(mapping, ywjhActionForm);
			} else if(action.equals("ACTION_ADD")){  //6 add
				return addData(mapping, ywjhActionForm);
			} else if(action.equals("ACTION_RETURN")){  //7 return
				//额外转到联系业务的修改，保留查询条件
				YwActionForm ywActionForm = new YwActionForm();
				ywActionForm.setBj_ywid(ywjhActionForm.getYwid());
				ywActionForm.setCx_mc(ywjhActionForm.getCx_ywmc());
				ywActionForm.setCx_url(ywjhActionForm.getCx_url());

				// Both page and pages get the previous view page, so the business list can reopen
				// where the user left it.
				ywActionForm.setPage(ywjhActionForm.getPreViewPage());
				ywActionForm.setPages(ywjhActionForm.getPreViewPage());
				
				//修改界面
				ywActionForm.setAction("ACTION_EDIT");

				request.removeAttribute("ywjhActionForm");
				// Stored under the same TRANSFER_FORM attribute that execute reads at its start,
				// so an action built the same way uses this form instead of its bound one.
				request.setAttribute("TRANSFER_FORM", ywActionForm);
				return mapping.findForward("return");
			} else{  
				// An unknown action only sets a message and falls through to "maintain" without
				// reloading any list.
				ywjhActionForm.setMsg("无效的提交类型，请与管理员联系！");
			}
		} catch(FrameException ex){
			// Any FrameException from a handler, such as a non-numeric business id from sqlNumber
			// or a duplicate on add, becomes the page message, and paging is reset to "0".
			ywjhActionForm.setMsg(ex.getMessage());
			ywjhActionForm.setPage("0");
			ywjhActionForm.setPages("0");
		}
		
		return mapping.findForward("maintain");
	}
	
	/**
	 * 初始化
	 */
	private ActionForward getInitData(ActionMapping mapping, YwjhActionForm ywjhActionForm)
		throws FrameException{
		
		// The state must be set first, because queryData blanks the input fields only in the query
		// or delete state.
		ywjhActionForm.setAction("ACTION_QUERY");
		return queryData(mapping,ywjhActionForm);
	}
	
	/**
	 * 查询
	 */
	private ActionForward queryData(ActionMapping mapping, YwjhActionForm ywjhActionForm)
	  throws FrameException{
		
		// Lists the business's interaction types sorted by ACTION; a null ywid gives YWID = NULL,
		// which in SQL matches no row, so the list is empty.
		String whereStr = "WHERE YWID = " + sqlNumber(ywjhActionForm.getYwid()) + " ORDER BY ACTION";
		List<qxgl_ywjhlx> cjList = Qxgl_ywjhlxAccess.readRecords(whereStr);
		ywjhActionForm.setResultList(cjList);
		
		// Code list for the interaction-type drop-down, loaded on every query so that the edit,
		// add and update pages also have it.
		ywjhActionForm.setJhlxList(CacheManager.getCodeLabelList("FRAME_JHLX"));
		
		//删除和查询状态下，清空客户端录入框
		if(ywjhActionForm.getAction().equals("ACTION_DELETE") ||
				ywjhActionForm.getAction().equals("ACTION_QUERY")){
			setVo(ywjhActionForm,new qxgl_ywjhlx());
		}
	  
		return mapping.findForward("maintain");
	}
	
	/**
	 * 编辑，根据交互类型查找记录是否存在，不存在则清空录入框，并给出提醒信息；
	 * 存在，转到修改界面。
	 */
	private ActionForward editData(ActionMapping mapping,YwjhActionForm ywjhActionForm)
	  throws FrameException{
		
		// Looks up the row chosen for editing by Bj_action, with quotes escaped; for example, O'X
		// becomes 'O''X'.
		String whereStr = "WHERE YWID = " + sqlNumber(ywjhActionForm.getYwid()) + 
			" AND ACTION = '" + sqlQuote(ywjhActionForm.getBj_action()) + "'";
		List<qxgl_ywjhlx> cjList = Qxgl_ywjhlxAccess.readRecords(whereStr);

		// Runs after the lookup and before setVo; the action is ACTION_EDIT here, so queryData
		// leaves the fields alone and the setVo below decides what they show.
		queryData(mapping,ywjhActionForm); //同时给jhlxList赋值，供编辑状态下的下拉框使用
		if(cjList.size() == 0){
			ywjhActionForm.setMsg("数据库中没有找到您要编辑的交互类型！");
			setVo(ywjhActionForm,new qxgl_ywjhlx());
		} else {
			// Only the first match is used; addData refuses a second row with the same YWID and
			// ACTION.
			qxgl_ywjhlx vo = cjList.get(0);
			setVo(ywjhActionForm,vo);
		}
		return mapping.findForward("maintain");
	}
	
	/**
	 * 删除交互类型
	 */
	private ActionForward deleteData(ActionMapping mapping,YwjhActionForm ywjhActionForm)
	  throws FrameException{
		
		// Set before the delete so that the queryData in finally blanks the input fields.
		ywjhActionForm.setAction("ACTION_QUERY");

		Connection conn = ResourceManager.getConnection();
		try{
			String whereStr = "WHERE YWID = " + sqlNumber(ywjhActionForm.getYwid()) + 
				" AND ACTION = '" + sqlQuote(ywjhActionForm.getTxt_action()) + "'";
			// The key is taken from Txt_action, the input field, not from Bj_action.
			Qxgl_ywjhlxAccess.deleteRecord(conn,whereStr);
			
			ywjhActionForm.setMsg("交互类型 " + ywjhActionForm.getTxt_action() + " 删除成功！");
			setVo(ywjhActionForm,new qxgl_ywjhlx());
			
		} catch(FrameException ex){
			// Rolls back and rethrows so that execute turns the error into the page message.
			Tools.rollback(conn);
			throw ex;  // 向外部抛出异常
		} finally{
			Tools.closeConnection(conn);
			
			// Runs on success and on failure, after the connection is closed, so the list shows
			// the rows the database holds now.
			queryData(mapping,ywjhActionForm);
		}
		
		return mapping.findForward("maintain");
	}
	
	/**
	 * 更新交互类型
	 */
	private ActionForward updateData(ActionMapping mapping,YwjhActionForm ywjhActionForm)
	  throws FrameException{
		
		// ACTION_EDIT keeps the input fields filled when queryData runs in finally.
		ywjhActionForm.setAction("ACTION_EDIT");

		Connection conn = ResourceManager.getConnection();
		try{
			String whereStr = "WHERE YWID = " + sqlNumber(ywjhActionForm.getYwid()) + 
				" AND ACTION = '" + sqlQuote(ywjhActionForm.getTxt_action()) + "'";
			// The WHERE uses the submitted Txt_action, so the row whose ACTION equals it gets the
			// values that getVo builds.
			Qxgl_ywjhlxAccess.updateRecord(conn,getVo(ywjhActionForm),whereStr);
			
			ywjhActionForm.setMsg("更新交互类型 " + ywjhActionForm.getTxt_action() + " 成功！");
			// Bj_action follows the saved action so that the next edit looks up this row.
			ywjhActionForm.setBj_action(ywjhActionForm.getTxt_action());

		} catch(FrameException ex){
			Tools.rollback(conn);
			throw ex;
		} finally{
			Tools.closeConnection(conn);
			
			queryData(mapping,ywjhActionForm);
		}
		
		return mapping.findForward("maintain");
	}
	
	/**
	 * 增加交互类型
	 */
	private ActionForward addData(ActionMapping mapping,YwjhActionForm ywjhActionForm)
	  throws FrameException{
		
		ywjhActionForm.setAction("ACTION_EDIT");

		Connection conn = ResourceManager.getConnection();
		try{
			String whereStr = "WHERE YWID = " + sqlNumber(ywjhActionForm.getYwid()) + 
				" AND ACTION = '" + sqlQuote(ywjhActionForm.getTxt_action()) + "'";
			
			// The duplicate check goes through getRecordsCount without conn; a match throws inside
			// the try, so the catch rolls back and rethrows and nothing is inserted.
			if(Qxgl_ywjhlxAccess.getRecordsCount(whereStr) != 0){
				throw new FrameException("该业务已经存在交互类型：" + ywjhActionForm.getTxt_action());
			}
			
			Qxgl_ywjhlxAccess.insertRecord(conn,getVo(ywjhActionForm));
			
			ywjhActionForm.setMsg("添加交互类型 " + ywjhActionForm.getTxt_action() + " 成功！");
			ywjhActionForm.setBj_action(ywjhActionForm.getTxt_action());

		} catch(FrameException ex){
			Tools.rollback(conn);
			throw ex;
		} finally{
			Tools.closeConnection(conn);
			
			queryData(mapping,ywjhActionForm);
		}
		
		return mapping.findForward("maintain");
	}
	
	/**
	 * 将 vo 的值设置到 YwjhActionForm
	 */
	private void setVo(YwjhActionForm ywjhActionForm,qxgl_ywjhlx vo){
		// One action value fills all three action fields; callers pass a new qxgl_ywjhlx to blank
		// the form.
		ywjhActionForm.setBj_action(vo.getAction());
		ywjhActionForm.setYw_action(vo.getAction());
		ywjhActionForm.setTxt_action(vo.getAction());
		ywjhActionForm.setComments(vo.getComments());
	}	
	
	/**
	 * 构造 jhlxVo 对象
	 */
	private qxgl_ywjhlx getVo(YwjhActionForm ywjhActionForm){
		qxgl_ywjhlx vo = new qxgl_ywjhlx();
		// Here ywid is parsed with Integer.parseInt directly, not through sqlNumber.
		vo.setYwid(Integer.parseInt(ywjhActionForm.getYwid()));
		vo.setAction(ywjhActionForm.getTxt_action());
		vo.setComments(ywjhActionForm.getComments().trim());
		
		// Blank comments fall back to the action; for example, action view with comments "  "
		// stores comments view.
		if(vo.getComments().equals("")) vo.setComments(vo.getAction());
		return vo;
	}	
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String sqlQuote(String value){
		// Doubles each single quote so the value fits inside a '...' literal; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 将业务编号转换为SQL数值字面量
	 */
	private static String sqlNumber(String value) throws FrameException{
		if(value == null) return "NULL";
		try{
			// Parsing and printing again gives a plain long literal, so " 0042 " becomes "42";
			// other text is caught below and turned into a FrameException.
			return Long.toString(Long.parseLong(value.trim()));
		} catch(NumberFormatException ex){
			throw new FrameException("无效的业务编号！");
		}
	}
}
