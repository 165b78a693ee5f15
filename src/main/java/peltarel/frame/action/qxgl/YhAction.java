/*
 * Handles the user-maintenance screen by dispatching on the form's action string to list, load for
 * editing, delete, update or add user records, or to hand off to the role-grant screen. Each
 * data-changing path opens its own connection, rolls back and rethrows on FrameException, closes
 * the connection and then re-runs queryData in its finally block, so the list is refreshed whether
 * or not the change succeeded. queryData builds the search clause, has UserData extend it, pages
 * the results and turns code values into labels. setVo and getVo copy fields between the form and
 * the record object.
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
import peltarel.frame.dao.Qxgl_yhAccess;
import peltarel.frame.form.qxgl.YhActionForm;
import peltarel.frame.form.qxgl.YhjsActionForm;
import peltarel.frame.sso.CacheManager;
import peltarel.frame.sso.UserData;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.util.Tools;
import peltarel.frame.vo.qxgl_yh;

public class YhAction extends Action{

	public YhAction() {
		super();
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) {
		
		//接收ActionForm及请求参数
		Object obj=request.getAttribute("TRANSFER_FORM");
		if (obj==null) obj=form;
		YhActionForm yhActionForm=(YhActionForm)obj;
		
		request.setAttribute("yhActionForm", yhActionForm);//以指定的键值将ActionForm数据放置到request域中, 以便在目标页面中显示该数据ActionForm数据
		String action=yhActionForm.getAction();//提交的动作
		
		//从session中获取用户信息，初始化请求参数
		HttpSession session=request.getSession();
		// Every branch that queries reads page size and extra conditions from this object, so it
		// must be present in the session.
		UserData userData=(UserData)session.getAttribute("FRAME_USER_DATA");
		yhActionForm.setUserData(userData);
		// Cleared first so a message from an earlier request is not shown; later steps set their
		// own.
		yhActionForm.setMsg("");
		
		ActionForward forward=null;
		
		try {
			if( action==null ){//表单初始载入时的无参数action
				forward=getInitData(mapping,yhActionForm);
			}else if( action.equals("ACTION_QUERY") ){//供其它模块调用的查询
				forward=queryData(mapping,yhActionForm);
			}else if (action.equals("ACTION_EDIT")) {//数据修改
				forward=editData(mapping, yhActionForm);
			}else if (action.equals("ACTION_DELETE")) {//数据删除
				forward=deleteData(mapping, yhActionForm);
			}else if (action.equals("ACTION_UPDATE")) {//数据更新
				forward=updateData(mapping, yhActionForm);
			}else if (action.equals("ACTION_ADD")) {//数据添加
				forward=addData(mapping, yhActionForm);
			}else if (action.equals("ACTION_NEXT")) {//转角色维护
				// Carries the cx_ search fields over so YhjsAction can send them back and the list
				// can be rebuilt on return; preViewPage keeps the current page, and page "0" is
				// read as page 1 by YhjsAction.queryData.
				YhjsActionForm yhjsActionForm=new YhjsActionForm();//创建角色授予界面调用的ActionForm
				yhjsActionForm.setCx_yhid(yhActionForm.getCx_yhid());
				yhjsActionForm.setCx_yhmc(yhActionForm.getCx_yhmc());
				yhjsActionForm.setCx_bm(yhActionForm.getCx_bm());
				yhjsActionForm.setCx_gzjs(yhActionForm.getCx_gzjs());
				yhjsActionForm.setYhmc(yhActionForm.getBj_yhmc());
				yhjsActionForm.setJsid("");
				yhjsActionForm.setYhid(yhActionForm.getBj_yhid());
				yhjsActionForm.setPage("0");
				yhjsActionForm.setPages("0");
				yhjsActionForm.setPreViewPage(yhActionForm.getPage());
				yhjsActionForm.setAction("ACTION_QUERY");
				
				//将ActionForm放置到request域中，并跳转到角色授予页面
				request.removeAttribute("yhActionForm");
				request.setAttribute("TRANSFER_FORM", yhjsActionForm);
	
				forward=mapping.findForward("setup");
				// Returns early so the shared "maintain" forward below is skipped.
				return forward;
			}else{
				yhActionForm.setMsg("无效的提交类型，请与管理员联系！");
			}
		}catch ( FrameException e ) {
			// Page counters are set to "0" on error; queryData later reads page "0" as page 1.
			yhActionForm.setMsg(e.getMessage());
			yhActionForm.setPage("0");
			yhActionForm.setPages("0");
		}
		
		forward=mapping.findForward("maintain");//跳转到用户信息维护页面
		return forward;
	}
	
	/**
	 * 获取初始数据
	 * @param mapping
	 * @param yhActionForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward getInitData(ActionMapping mapping,YhActionForm yhActionForm) throws FrameException{
		
		// Clearing every cx_ field makes queryData match all rows, limited only by what UserData
		// adds.
		yhActionForm.setPage("1");//设置默认显示第一页
		yhActionForm.setCx_yhid("");
		yhActionForm.setCx_yhmc("");
		yhActionForm.setCx_bm("");
		yhActionForm.setCx_gzjs("");
		yhActionForm.setAction("ACTION_QUERY");
		
		return queryData(mapping,yhActionForm);
	}

	/**
	 * 查询对应的数据
	 * @param mapping
	 * @param yhActionForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward queryData(ActionMapping mapping,YhActionForm yhActionForm) throws FrameException{
		
		//获取查询条件并处理
		String cx_yhid=yhActionForm.getCx_yhid();
		String cx_yhmc=yhActionForm.getCx_yhmc();
		String cx_bm=yhActionForm.getCx_bm();
		String cx_gzjs=yhActionForm.getCx_gzjs();
		// Page "0" comes from the error path or a handed-over form and is shown as the first page.
		int page=Integer.parseInt(yhActionForm.getPage());
		if (page==0) page=1;
		// A blank value matches everything; otherwise it becomes a substring match, e.g. "ab"
		// becomes "%ab%". Only the blank check trims, so " ab" becomes "% ab%".
		if( cx_yhid.trim().length()==0 ){//用户编号为空时设置为“%”
			cx_yhid="%";
		}else{
			cx_yhid="%"+cx_yhid+"%";
		}
		if( cx_yhmc.trim().length()==0 ){//用户名称为空时设置为“%”
			cx_yhmc="%";
		}else{
			cx_yhmc="%"+cx_yhmc+"%";
		}
		
		// escapeSql doubles quotes, so a search for O'Neil becomes '%O''Neil%'.
		String conditions="WHERE YHID LIKE '"+escapeSql(cx_yhid)+"' AND NAME LIKE '"+escapeSql(cx_yhmc)+"'";//组装查询条件
		
		// Department and work filters are exact matches, added only when non-empty.
		if( !cx_bm.equals("") ) conditions+=" AND DEP = '"+escapeSql(cx_bm)+"'";
		if( !cx_gzjs.equals("") ) conditions+=" AND WORK = '"+escapeSql(cx_gzjs)+"'";

		UserData userData=yhActionForm.getUserData();
		// The returned string replaces the clause, so both the count and the page read use the
		// combined conditions.
		conditions=userData.makeupSjqx("NORMAL", conditions);//组装用户指定查询条件
		
		int pageSize=userData.getPageSize();
		int results=Qxgl_yhAccess.getRecordsCount(conditions);
		// Ceiling division: 25 results with page size 10 give 2, then the remainder 5 raises it to
		// 3. Zero results give zero pages.
		int pages=results/pageSize;//根据查询结果和页面容量算出总页数
		if( results%pageSize>0 ){ 
			pages++;
		}
		yhActionForm.setPages(String.valueOf(pages));//更新页面信息
		// Written back so a requested page "0" appears as "1". The page is not checked against the
		// page count.
		yhActionForm.setPage(String.valueOf(page));
		
		// When there are no results the read is skipped and the form's result list is left as it
		// was.
		if( results>0 ){//记录集不为空时从数据库读入数据
			// Added after makeupSjqx so ORDER BY stays at the end of the clause.
			conditions+=" ORDER BY DEP";
			List resultList=Qxgl_yhAccess.readRecords(conditions,pageSize,page);
			yhActionForm.setResultList(resultList);
		}
		
		queryList(yhActionForm);//获取代码列表

		// Only query-type calls clear the edit panel. editData, updateData and addData run with
		// ACTION_EDIT, so the fields they filled survive the refresh.
		if(yhActionForm.getAction().equals("ACTION_DELETE")||yhActionForm.getAction().equals("ACTION_QUERY")){//数据删除或查询（增加数据将不执行此操作）
			qxgl_yh vo=new qxgl_yh();
			setVo(yhActionForm,vo);
		}
		
		return mapping.findForward("maintain");
	}

	/**
	 * 查询代码列表
	 * @param yhActionForm
	 */
	private void queryList(YhActionForm yhActionForm) {
		// New lists are used so that adding the "请选择" placeholder never changes the cached code
		// lists. The plain lists are used for lookup and the placeholder lists for dropdowns.
		List bmList=new ArrayList();
		List bmmcList=new ArrayList();
		bmList.addAll(CacheManager.getCodeBeanList("FRAME_BMDM"));
		bmmcList.add(new LabelValueBean("请选择",""));
		bmmcList.addAll(bmList);
		yhActionForm.setBmList(bmList);
		yhActionForm.setBmmcList(bmmcList);
		
		List gzjsList=new ArrayList();
		List gzjsmcList=new ArrayList();
		gzjsList.addAll(CacheManager.getCodeBeanList("FRAME_GZJS"));
		gzjsmcList.add(new LabelValueBean("请选择",""));
		gzjsmcList.addAll(gzjsList);
		yhActionForm.setGzjsList(gzjsList);
		yhActionForm.setGzjsmcList(gzjsmcList);
		
		//转化为代码说明
		qxgl_yh vo=null;
		LabelValueBean lvb=null;
		// Replaces dep and work codes with their labels in the result rows themselves. The first
		// match wins, and a code with no match is left unchanged.
		for(Iterator iter=yhActionForm.getResultList().iterator();iter.hasNext();){
			vo=(qxgl_yh)iter.next();
			for(Iterator iter1=bmList.iterator();iter1.hasNext();){
				lvb=(LabelValueBean)iter1.next();
				if( lvb.getValue().equals(vo.getDep()) ){
					vo.setDep(lvb.getLabel());
					break;
				}
			}
			for(Iterator iter1=gzjsList.iterator();iter1.hasNext();){
				lvb=(LabelValueBean)iter1.next();
				if( lvb.getValue().equals(vo.getWork()) ){
					vo.setWork(lvb.getLabel());
					break;
				}
			}
		}
	}

	/**
	 * 从数据库中读取指定数据供编辑
	 * @param mapping
	 * @param yhActionForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward editData(ActionMapping mapping, YhActionForm yhActionForm)
			throws FrameException {
		
		// Read separately from the page list, so this record keeps raw codes that match the
		// dropdown values.
		List resultList=Qxgl_yhAccess.readRecords("WHERE YHID = '"+escapeSql(yhActionForm.getBj_yhid())+"'");
		// Runs before setVo; because the action is ACTION_EDIT, the refresh does not clear the
		// fields setVo fills next.
		queryData(mapping,yhActionForm);
		if( resultList.size()==0 ){//没有找到对应数据
			yhActionForm.setMsg("数据库中没有找到您要编辑的用户！");
			// An empty record clears the edit fields when the requested user no longer exists.
			qxgl_yh vo=new qxgl_yh();
			setVo(yhActionForm,vo);
		}else{
			qxgl_yh vo=(qxgl_yh)resultList.get(0);
			setVo(yhActionForm,vo);
		}
		return mapping.findForward("maintain");
	}
	
	/**
	 * 删除指定的数据
	 * @param mapping
	 * @param yhActionForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward deleteData(ActionMapping mapping, YhActionForm yhActionForm)
			throws FrameException {
		
		// Falls back to bj_yhid, the key setVo stored when the record was loaded.
		if(yhActionForm.getYhid().equals("")) yhActionForm.setYhid(yhActionForm.getBj_yhid());
		// Set before the requery in finally, so queryData clears the edit panel afterwards.
		yhActionForm.setAction("ACTION_QUERY");
		
		Connection conn = ResourceManager.getConnection();
		try{
			// The requery in finally runs even after a failure, and an exception it throws
			// replaces the one being rethrown.
			Qxgl_yhAccess.deleteRecord(conn,"WHERE YHID = '"+escapeSql(yhActionForm.getYhid())+"'");
			// The message reads yhid before setVo blanks it on the next lines.
			yhActionForm.setMsg("用户 "+yhActionForm.getYhid()+" 删除成功！");
			qxgl_yh vo=new qxgl_yh();
			setVo(yhActionForm,vo);
		} catch (FrameException e){
			Tools.rollback(conn);
			throw e;
		} finally {
			Tools.closeConnection(conn);
			queryData(mapping,yhActionForm);//重新查询
		}
		
		return mapping.findForward("maintain");
	}
	
	/**
	 * 更新指定的数据
	 * @param mapping
	 * @param yhActionForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward updateData(ActionMapping mapping, YhActionForm yhActionForm)
			throws FrameException {
		
		// Keeps the submitted fields on screen through the requery in finally.
		yhActionForm.setAction("ACTION_EDIT");//重新编辑
		
		Connection conn = ResourceManager.getConnection();
		try{
			Qxgl_commonAccess.updateYhRecord(conn, getVo(yhActionForm), "WHERE YHID = '"+escapeSql(yhActionForm.getYhid())+"'");
			yhActionForm.setMsg("更新用户 "+yhActionForm.getYhid()+"（"+yhActionForm.getName()+"）成功！");
			// Makes the updated user the current edit key for later actions.
			yhActionForm.setBj_yhid(yhActionForm.getYhid());//更新当前数据key
		} catch (FrameException e){
			Tools.rollback(conn);
			throw e;
		} finally {
			Tools.closeConnection(conn);
			queryData(mapping,yhActionForm);//重新查询
		}
		
		return mapping.findForward("maintain");
	}

	/**
	 * 添加指定的数据
	 * @param mapping
	 * @param yhActionForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward addData(ActionMapping mapping, YhActionForm yhActionForm)
			throws FrameException {

		yhActionForm.setAction("ACTION_EDIT");//重新编辑
		
		Connection conn = ResourceManager.getConnection();
		try{
			// Trimmed here as getVo trims, so the duplicate check and the insert use the same key.
			// A duplicate throws, which leads to rollback and a message in execute.
			String whereClause="WHERE YHID = '"+escapeSql(yhActionForm.getYhid().trim())+"'";//与getVo一样去掉空格
			if( Qxgl_yhAccess.getRecordsCount(whereClause)!=0 ){
				throw new FrameException("数据库中已经存在用户："+yhActionForm.getYhid());
			}
			Qxgl_yhAccess.insertRecord(conn, getVo(yhActionForm));
			yhActionForm.setMsg("添加用户 "+yhActionForm.getYhid()+"（"+yhActionForm.getName()+"）成功！");
			yhActionForm.setBj_yhid(yhActionForm.getYhid());
			// Cleared only on success, so after a failure the submitted password stays in the
			// form.
			yhActionForm.setPassword("");//增加成功后，清除ActionForm中口令
			
		} catch (FrameException e){
			Tools.rollback(conn);
			throw e;
		} finally {
			Tools.closeConnection(conn);
			queryData(mapping,yhActionForm);//重新查询
		}
		
		return mapping.findForward("maintain");
	}
	
	/**
	 * 将Vo数据设置到ActionForm中
	 * @param yhActionForm
	 * @param vo
	 */
	private void  setVo(YhActionForm yhActionForm,qxgl_yh vo){
		
		// bj_yhid marks the record being edited; deleteData and ACTION_NEXT read it.
		yhActionForm.setBj_yhid(vo.getYhid());//设置编辑标识
		yhActionForm.setYhid(vo.getYhid());
		yhActionForm.setName(vo.getName());
		// The stored password is never copied back to the form.
		yhActionForm.setPassword("");//口令不能将原口令返回
		yhActionForm.setDep(vo.getDep());
		yhActionForm.setWork(vo.getWork());
		yhActionForm.setEmail(vo.getEmail());
		// Only a non-null value other than "Y" gives false: "N" gives false, while null or "Y"
		// give true.
		if( vo.getActive()!=null&&!vo.getActive().equals("Y") ){
			yhActionForm.setActive(false);
		}else{
			yhActionForm.setActive(true);
		}
	}
	
	/**
	 * 从ActionForm中获取Vo数据
	 * @param yhActionForm
	 * @return
	 */
	private qxgl_yh getVo(YhActionForm yhActionForm){
		
		qxgl_yh vo=new qxgl_yh();
		// yhid, name and password must be non-null, since trim is called on each.
		vo.setYhid(yhActionForm.getYhid().trim());
		vo.setName(yhActionForm.getName().trim());
		vo.setPassword(yhActionForm.getPassword().trim());
		vo.setDep(yhActionForm.getDep());
		vo.setWork(yhActionForm.getWork());
		vo.setEmail(yhActionForm.getEmail());
		// Maps the checkbox to "Y"/"N", the reverse of setVo.
		if( yhActionForm.isActive() ){
			vo.setActive("Y");
		}else{
			vo.setActive("N");
		}
		return vo;
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeSql(String value){
		// Doubles every single quote, e.g. a'b becomes a''b, so each value stays inside its quoted
		// SQL literal; null passes through.
		if( value==null ) return null;
		return value.replace("'", "''");
	}
}
