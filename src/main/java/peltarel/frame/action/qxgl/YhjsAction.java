/*
 * Handles the role-grant screen for a single user, identified by the form's yhid: it lists that
 * user's grants page by page, revokes a grant, adds one, or returns to user maintenance by placing
 * a YhActionForm in the TRANSFER_FORM request attribute. Delete and add follow the same pattern:
 * open a connection, roll back and rethrow on FrameException, close, then requery in finally.
 * queryList builds the role dropdown, and for the user "sample_user" it offers only jsid 'basic',
 * a limit that addData also enforces.
 */
package peltarel.frame.action.qxgl;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.LabelValueBean;

import peltarel.frame.dao.Qxgl_commonAccess;
import peltarel.frame.dao.Qxgl_jsAccess;
import peltarel.frame.dao.Qxgl_yhjsAccess;
import peltarel.frame.form.qxgl.YhActionForm;
import peltarel.frame.form.qxgl.YhjsActionForm;
import peltarel.frame.sso.UserData;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.util.Tools;
import peltarel.frame.vo.qxgl_js;
import peltarel.frame.vo.qxgl_yhjs;

public class YhjsAction extends Action{

	public YhjsAction() {
		super();
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		
		//接收ActionForm及请求参数
		Object obj=request.getAttribute("TRANSFER_FORM");
		// Set by YhAction's ACTION_NEXT, which builds this form and puts it under TRANSFER_FORM.
		if (obj==null) obj=form;
		YhjsActionForm yhjsActionForm=(YhjsActionForm)obj;
		
		request.setAttribute("yhjsActionForm", yhjsActionForm);//以指定的键值将ActionForm数据放置到request域中, 以便在目标页面中显示该数据ActionForm数据
		String action=yhjsActionForm.getAction();//提交的动作
		
		//从session中获取用户信息，初始化请求参数
		HttpSession session=request.getSession();
		UserData userData=(UserData)session.getAttribute("FRAME_USER_DATA");
		yhjsActionForm.setUserData(userData);
		yhjsActionForm.setMsg("");

		ActionForward forward=null;
		
		try {
			if( action==null ){//表单初始载入时的无参数action
				forward=getInitData(mapping,yhjsActionForm);
			}else if( action.equals("ACTION_QUERY") ){//供其它模块调用的查询
				forward=queryData(mapping,yhjsActionForm);
			}else if (action.equals("ACTION_DELETE")) {//数据删除
				forward=deleteData(mapping, yhjsActionForm);
			}else if (action.equals("ACTION_ADD")) {//数据添加
				forward=addData(mapping, yhjsActionForm);
			}else if (action.equals("ACTION_RETURN")) {//转用户信息维护
				// Sends the search fields back, and sets bj_yhid to this user so YhAction's
				// ACTION_EDIT reloads the same record. preViewPage restores the list page; pages
				// is recalculated by YhAction.queryData.
				YhActionForm yhActionForm=new YhActionForm();//创建用户信息维护界面调用的ActionForm
				yhActionForm.setCx_yhid(yhjsActionForm.getCx_yhid());
				yhActionForm.setCx_yhmc(yhjsActionForm.getCx_yhmc());
				yhActionForm.setCx_bm(yhjsActionForm.getCx_bm());
				yhActionForm.setCx_gzjs(yhjsActionForm.getCx_gzjs());
				yhActionForm.setBj_yhid(yhjsActionForm.getYhid());
				yhActionForm.setPage(yhjsActionForm.getPreViewPage());
				yhActionForm.setPages(yhjsActionForm.getPreViewPage());
				yhActionForm.setAction("ACTION_EDIT");//设置action
				
				//将ActionForm放置到request域中，并跳转到用户信息维护页面
				request.removeAttribute("yhjsActionForm");
				request.setAttribute("TRANSFER_FORM", yhActionForm);
	
				forward=mapping.findForward("return");
				// Returns early so the "maintain" forward below is skipped.
				return forward;
			}else{
				yhjsActionForm.setMsg("无效的提交类型，请与管理员联系！");
			}
		}catch ( FrameException e ) {
			yhjsActionForm.setMsg(e.getMessage());
			yhjsActionForm.setPage("0");
			yhjsActionForm.setPages("0");
		}
		
		forward=mapping.findForward("maintain");//跳转到用户角色映射维护页面
		return forward;
	}
	
	/**
	 * 获取初始数据
	 * @param mapping
	 * @param yhjsActionForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward getInitData(ActionMapping mapping,YhjsActionForm yhjsActionForm) throws FrameException{
		
		// Nothing is cleared here; the query depends on yhid already being set on the form.
		yhjsActionForm.setAction("ACTION_QUERY");
		
		return queryData(mapping,yhjsActionForm);
	}

	/**
	 * 查询对应的数据
	 * @param mapping
	 * @param yhjsActionForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward queryData(ActionMapping mapping,YhjsActionForm yhjsActionForm) throws FrameException{

		// Exact match on a single user, with quotes escaped.
		String conditions="WHERE YHID = '"+escapeSql(yhjsActionForm.getYhid())+"'";//组装查询条件
		UserData userData=yhjsActionForm.getUserData();
		conditions=userData.makeupSjqx("NORMAL", conditions);//组装用户指定查询条件
		
		// Page "0" from a handed-over form or the error path is shown as page 1.
		int page=Integer.parseInt(yhjsActionForm.getPage());
		if (page==0) page=1;
		
		int pageSize=userData.getPageSize();
		int results=Qxgl_yhjsAccess.getRecordsCount(conditions);
		// Ceiling division: 11 grants with page size 5 give 2, then the remainder 1 raises it to
		// 3.
		int pages=results/pageSize;
		if(results%pageSize>0){
			pages++;//设置总页数
		}
		yhjsActionForm.setPages(String.valueOf(pages));//更新页面信息
		yhjsActionForm.setPage(String.valueOf(page));
		
		if(results>0){//记录集不为空时从数据库读入数据
			// Receives the raw yhid rather than the assembled conditions, while the count above
			// uses the conditions.
			List resultList=Qxgl_commonAccess.readYhjsRecords(yhjsActionForm.getYhid(),pageSize,page);
			yhjsActionForm.setResultList(resultList);
		}
		
		queryList(yhjsActionForm);//获取代码列表
		
		// deleteData calls this while the action is still ACTION_DELETE, so jsid is cleared; it
		// restores ACTION_QUERY afterwards.
		if(yhjsActionForm.getAction().equals("ACTION_DELETE")){//数据删除
			yhjsActionForm.setJsid("");
		}
		
		return mapping.findForward("maintain");
	}

	/**
	 * 查询代码列表
	 * @param yhjsActionForm
	 * @throws FrameException
	 */
	private void  queryList(YhjsActionForm yhjsActionForm) throws FrameException {
		
		String conditions=" ORDER BY NAME";//组装查询条件
		// For "sample_user" the dropdown lists only role 'basic'; addData repeats this check.
		if( yhjsActionForm.getUserData().getYhid().equals("sample_user") ){
			conditions=" WHERE JSID = 'basic' ORDER BY NAME";
		}
		List qxgl_jsList=Qxgl_jsAccess.readRecords(conditions);
		List jsList=new ArrayList();
		// The blank-valued placeholder comes first, ahead of the roles ordered by name.
		jsList.add(new LabelValueBean("请选择",""));
		qxgl_js vo=null;
		for(Iterator iter=qxgl_jsList.iterator();iter.hasNext();){
			vo=(qxgl_js)iter.next();
			jsList.add(new LabelValueBean(vo.getName(),vo.getJsid()));
		}
		yhjsActionForm.setJsList(jsList);
	}

	/**
	 * 删除指定的数据
	 * @param mapping
	 * @param yhjsActionForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward deleteData(ActionMapping mapping, YhjsActionForm yhjsActionForm)
			throws FrameException {
		
		Connection conn = ResourceManager.getConnection();
		try{
			// The grant is identified by yhid plus bj_jsid, the role selected in the list.
			String conditions="WHERE YHID = '"+escapeSql(yhjsActionForm.getYhid())+"' AND JSID = '"+escapeSql(yhjsActionForm.getBj_jsid())+"'";
			Qxgl_yhjsAccess.deleteRecord(conn,conditions);
			yhjsActionForm.setMsg("用户“"+yhjsActionForm.getYhmc()+"”角色撤销成功！");
			qxgl_yhjs vo=new qxgl_yhjs();
			// An empty record clears jsid.
			setVo(yhjsActionForm,vo);
		} catch (FrameException e){
			Tools.rollback(conn);
			throw e;
		} finally {
			Tools.closeConnection(conn);
			queryData(mapping,yhjsActionForm);//重新查询
			// Reset after the requery so queryData still sees ACTION_DELETE.
			yhjsActionForm.setAction("ACTION_QUERY");//恢复action
		}
		
		return mapping.findForward("maintain");
	}

	/**
	 * 添加指定的数据
	 * @param mapping
	 * @param yhjsActionForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward addData(ActionMapping mapping, YhjsActionForm yhjsActionForm)
			throws FrameException {

		// Keeps the selected jsid through the requery.
		yhjsActionForm.setAction("ACTION_EDIT");//重新编辑
		
		Connection conn = ResourceManager.getConnection();
		try{
			// Writing "basic".equals(...) first makes a null jsid count as a different role
			// instead of failing.
			if( yhjsActionForm.getUserData().getYhid().equals("sample_user") && !"basic".equals(yhjsActionForm.getJsid()) ){
				throw new FrameException("您无权授予该角色！");//与queryList的角色列表一致
			}
			String conditions="WHERE YHID = '"+escapeSql(yhjsActionForm.getYhid())+"' AND JSID = '"+escapeSql(yhjsActionForm.getJsid())+"'";
			// An existing grant stops the insert and is reported through execute.
			if( Qxgl_yhjsAccess.getRecordsCount(conditions)!=0 ){
				throw new FrameException("用户“"+yhjsActionForm.getYhmc()+"”已经授予该角色！");
			}
			Qxgl_yhjsAccess.insertRecord(conn, getVo(yhjsActionForm));
			yhjsActionForm.setMsg("用户“"+yhjsActionForm.getYhmc()+"”新角色授予成功！");
			
		} catch (FrameException e){
			Tools.rollback(conn);
			throw e;
		} finally {
			Tools.closeConnection(conn);
			queryData(mapping,yhjsActionForm);//重新查询
		}
		
		return mapping.findForward("maintain");
	}
	
	/**
	 * 将Vo数据设置到ActionForm中
	 * @param yhjsActionForm
	 * @param vo
	 */
	private void  setVo(YhjsActionForm yhjsActionForm,qxgl_yhjs vo){
		yhjsActionForm.setJsid(vo.getJsid());
	}
	
	/**
	 * 从ActionForm中获取Vo数据
	 * @param yhjsActionForm
	 * @return
	 */
	private qxgl_yhjs getVo(YhjsActionForm yhjsActionForm){
		
		// Only jsid and yhid are copied into the new grant.
		qxgl_yhjs vo=new qxgl_yhjs();
		vo.setJsid(yhjsActionForm.getJsid());
		vo.setYhid(yhjsActionForm.getYhid());
		return vo;
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value){
		// Doubles single quotes, e.g. a'b becomes a''b; null is returned unchanged.
		if( value==null ) return null;
		return value.replace("'", "''");
	}
}
