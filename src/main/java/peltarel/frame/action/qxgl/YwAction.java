/*
 * Handles each Struts request for the maintain page of qxgl_yw records. It dispatches on the
 * form's action string to query, edit, add, update or delete a record, or hands over to the
 * YwjhActionForm or YwsjActionForm screen. A form left in the request under TRANSFER_FORM replaces
 * the bound form, so another action can forward here with prepared state. Add, update and delete
 * each open their own connection, roll back and rethrow on FrameException, close it, and rerun
 * queryData in the finally block so the list is rebuilt after success or failure. Errors reach the
 * view as the form message.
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

import peltarel.frame.dao.Qxgl_commonAccess;
import peltarel.frame.dao.Qxgl_ywAccess;
import peltarel.frame.dao.Qxgl_ywjhlxAccess;
import peltarel.frame.dao.Qxgl_ywsjqxAccess;
import peltarel.frame.form.qxgl.YwActionForm;
import peltarel.frame.form.qxgl.YwjhActionForm;
import peltarel.frame.form.qxgl.YwsjActionForm;
import peltarel.frame.sso.UserData;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.util.Tools;
import peltarel.frame.vo.qxgl_yw;
import peltarel.frame.vo.qxgl_ywjhlx;
import peltarel.frame.vo.qxgl_ywsjqx;

public class YwAction extends Action {

    public ActionForward execute(ActionMapping mapping, 
                                 ActionForm form, 
                                 HttpServletRequest request, 
                                 HttpServletResponse response) {                                            
        
        // A forwarding action may leave a prepared form under TRANSFER_FORM; when it is present it
        // is used in place of the form Struts bound from the request parameters.
        Object frameForm = request.getAttribute("TRANSFER_FORM");
        if(frameForm!=null){
            form = (ActionForm) frameForm;
        }
        YwActionForm theForm = (YwActionForm)form;
        // Exposes the form actually in use under ywActionForm, so the view reads the same instance
        // even when it came from TRANSFER_FORM.
        request.setAttribute("ywActionForm", theForm);
        String action = theForm.getAction(); 
        // queryData reads the page size from this session object, so it must be present before any
        // query runs.
        theForm.setUserData((UserData) request.getSession().getAttribute("FRAME_USER_DATA"));
        // Clears a message left from an earlier request so only this request's outcome is shown.
        theForm.setMsg(""); 

        try{
        	// A null action is a first visit, which resets the filters and lists all records.
        	if(action==null)
        		 return getInitData(mapping, theForm);
        	else if(action.equals("ACTION_QUERY"))
        		return queryData(mapping, theForm);
        	else if(action.equals("ACTION_EDIT"))
        		return editData(mapping,theForm);
        	else if(action.equals("ACTION_DELETE"))
        		return deleteData(mapping,theForm);
        	else if(action.equals("ACTION_UPDATE"))
        		return updateData(mapping,theForm);
        	else if(action.equals("ACTION_ADD"))
        		return addData(mapping,theForm);
        	else if(action.equals("ACTION_OPER"))
        		return goYwjhAction(mapping,request,theForm);
        	else if(action.equals("ACTION_DATA"))
        		return goYwsjAction(mapping,request,theForm);
        	else
        	   	theForm.setMsg("无效的提交类型，请与管理员联系！");

        }catch(FrameException fe){ 
        	// A FrameException from any handler ends here: its message is shown and paging is
        	// reset to "0"; queryData later reads page 0 as page 1.
        	theForm.setMsg(fe.getMessage());
        	theForm.setPage("0");
            theForm.setPages("0");
        }          
       
        return mapping.findForward("maintain");         
    }
   /**
    * 到数据集配置
    * @param mapping
    * @param request
    * @param form
    * @return
    */
    private ActionForward goYwsjAction(ActionMapping mapping, HttpServletRequest request,
			YwActionForm form) {
		// Builds a fresh form for the data-set screen from the record being edited, carrying the
		// current filters and page so that screen can return to the same list position.
		YwsjActionForm nextForm = new YwsjActionForm();
		nextForm.setYwid(form.getBj_ywid());
		nextForm.setYwmc(form.getBj_ywmc());
		nextForm.setCx_ywmc(form.getCx_mc());
		nextForm.setCx_url(form.getCx_url());
		nextForm.setPage("0");
		nextForm.setPages("0");
		nextForm.setPreViewPage(form.getPage());
		nextForm.setAction("ACTION_QUERY");
		// Swaps this action's form attribute for the new form under TRANSFER_FORM, which the
		// target action's execute can pick up in place of its bound form.
		request.removeAttribute("ywActionForm");
		request.setAttribute("TRANSFER_FORM", nextForm);
		return mapping.findForward("data");
		
	}
/**
 * 去业务节点操作配置
 * @param mapping
 * @param request
 * @param form
 * @return
 */
	private ActionForward goYwjhAction(ActionMapping mapping,
			HttpServletRequest request, YwActionForm form) {
		// Same hand-over as goYwsjAction, but to the YwjhActionForm screen through the oper
		// forward.
		YwjhActionForm nextForm = new YwjhActionForm();
		nextForm.setYwid(form.getBj_ywid());
		nextForm.setYwmc(form.getBj_ywmc());
		nextForm.setCx_ywmc(form.getCx_mc());
		nextForm.setCx_url(form.getCx_url());
		nextForm.setPage("0");
		nextForm.setPages("0");
		nextForm.setPreViewPage(form.getPage());
		nextForm.setAction("ACTION_QUERY");
		request.removeAttribute("ywActionForm");
		request.setAttribute("TRANSFER_FORM", nextForm);
		return mapping.findForward("oper");
	}
	/**
	 * 清空查询条件后查询业务
	 * @param mapping
	 * @param theForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward getInitData(ActionMapping mapping,
			YwActionForm theForm) throws FrameException{
		  theForm.setPage("1");
		  theForm.setCx_mc("");
		  theForm.setCx_url("");
		  // ACTION_QUERY also makes queryData clear the edit fields.
		  theForm.setAction("ACTION_QUERY");
		  
		  return queryData(mapping, theForm);
        }   
	/**
	 * 根据条件查询业务
	 * @param mapping
	 * @param theForm   
	 * @return
	 * @throws FrameException
	 */
	private ActionForward queryData(ActionMapping mapping,
			YwActionForm theForm) throws FrameException{
		    String cx_mc = theForm.getCx_mc();
			String cx_url = theForm.getCx_url();
			int page = Integer.parseInt(theForm.getPage());	
            // A page of 0, as left by the error branch of execute, is read as page 1.
            if(page == 0) page = 1;
            // An empty filter becomes "%", matching any value; otherwise quotes are doubled and
            // the text is wrapped for a contains match, e.g. ab becomes %ab%.
            if(cx_mc.trim().length() == 0)
            	cx_mc = "%";
            else
            	cx_mc = "%"+ escape(cx_mc) + "%";
            if(cx_url.trim().length() == 0)
            	cx_url = "%";
            else
            	cx_url = "%"+ escape(cx_url) + "%";
            
            // The same condition drives both the count and the page read, so the page count and
            // the rows shown agree.
            String whereStr = "WHERE NAME LIKE '" + cx_mc + "' AND URL LIKE '" + cx_url + "'"; 

            int pageSize = theForm.getUserData().getPageSize();
            int recordsCount = Qxgl_ywAccess.getRecordsCount(whereStr);
            // Ceiling division: 23 records with a page size of 10 give 2 plus a remainder of 3, so
            // 3 pages; no records give 0 pages.
            int pages = recordsCount / pageSize;
            if(recordsCount % pageSize > 0)
            	pages = pages + 1;
            theForm.setPages(String.valueOf(pages));
            theForm.setPage(String.valueOf(page));
            // With no records the result list is not set, so the form keeps whatever list it held
            // before.
            if(recordsCount > 0)
            	theForm.setResultList(Qxgl_ywAccess.readRecords(whereStr + " ORDER BY NAME", pageSize, page));
            // After a query or delete the edit fields are emptied; under ACTION_EDIT, as set by
            // edit, add and update, the fields stay as they are.
            if(theForm.getAction().equals("ACTION_DELETE") 
            		|| theForm.getAction().equals("ACTION_QUERY"))
			      setVo(theForm, new qxgl_yw());
			return mapping.findForward("maintain");
	}
	/**
	 * 编辑业务数据
	 * @param mapping
	 * @param theForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward editData(ActionMapping mapping,
			YwActionForm theForm)throws FrameException{
		   // The id is put into a quoted literal with quotes doubled; the same clause is reused
		   // below for the ywjhlx and ywsjqx lookups.
		   String sql = "WHERE YWID = '"+escape(theForm.getBj_ywid())+"'";
		   List list = Qxgl_ywAccess.readRecords(sql);
		   // The action is ACTION_EDIT here, so this refresh leaves the edit fields alone and
		   // setVo below can fill them.
		   queryData(mapping, theForm);
		   if(list.size()!=0){		  
			   setVo(theForm, (qxgl_yw)list.get(0));
			   String jhlxStr = "";
			   list = Qxgl_ywjhlxAccess.readRecords(sql);
			   // Joins the action of each row with a full-width comma, e.g. rows A and B give A，B;
			   // with no rows a fixed not-set text is shown instead.
			   for(int i=0; i<list.size(); i++){
				   if(i>0)
					   jhlxStr = jhlxStr + "，";
				   jhlxStr = jhlxStr + ((qxgl_ywjhlx)list.get(i)).getAction();
			   }
			   if(jhlxStr.trim().equals(""))
				   jhlxStr = "尚未设置";
			   theForm.setCzqx(jhlxStr);
			   String sjqxStr = "";
			   // Same join over the sjqxmc of each ywsjqx row.
			   list = Qxgl_ywsjqxAccess.readRecords(sql);
			   for(int i=0; i<list.size(); i++){
				   if(i>0)
					   sjqxStr = sjqxStr + "，";
				   sjqxStr = sjqxStr + ((qxgl_ywsjqx)list.get(i)).getSjqxmc();
			   }
			   if(sjqxStr.trim().equals(""))
				   sjqxStr = "尚未设置";
			   theForm.setSjqx(sjqxStr);
		   }else{
			    theForm.setMsg("数据库中没有找到您要编辑的业务定义！");
			    setVo(theForm, new qxgl_yw());
		   }
		   return mapping.findForward("maintain");
	}
	/**
	 * 删除数据库中的业务数据
	 * @param mapping
	 * @param theForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward deleteData(ActionMapping mapping,
			YwActionForm theForm) throws FrameException{
		       // Bj_ywid is parsed before any connection is opened, so a non-numeric id throws
		       // here.
		       theForm.setYwid(Integer.parseInt(theForm.getBj_ywid()));
		       // ACTION_QUERY makes the queryData in the finally block clear the edit fields.
		       theForm.setAction("ACTION_QUERY"); 
		       Connection conn = ResourceManager.getConnection();
		       try{		                     
                   Qxgl_ywAccess.deleteRecord(conn, "WHERE YWID = "+theForm.getBj_ywid());
                   theForm.setMsg("业务配置“"+theForm.getName()+"”（"+ theForm.getBj_ywid() +"）删除成功！");
                   setVo(theForm, new qxgl_yw());
		      }catch(FrameException e){
			      Tools.rollback(conn);
			      throw e;
		      }finally{
			      Tools.closeConnection(conn);
			      // Runs after a failure too, before the exception reaches execute; if queryData
			      // itself throws, its exception replaces the original one.
			      queryData(mapping, theForm);
		      }
		      return mapping.findForward("maintain");
	}
        /**
         * 更新数据
         * @param mapping
         * @param theForm
         * @return
         * @throws FrameException
         */
	private ActionForward updateData(ActionMapping mapping,
			YwActionForm theForm) throws FrameException{  
		// ACTION_EDIT keeps the submitted fields on the form through the refresh in the finally
		// block.
		theForm.setAction("ACTION_EDIT");    
        Connection conn = ResourceManager.getConnection();
        try{
		   qxgl_yw vo = getVo(theForm);
		   // getVo leaves the id unset, so it is taken from Bj_ywid here.
		   vo.setYwid(Integer.parseInt(theForm.getBj_ywid()));
		   Qxgl_ywAccess.updateRecord(conn, vo, "WHERE YWID = "+theForm.getBj_ywid());
		   theForm.setMsg("更新业务配置“"+theForm.getName()+"”（"+ theForm.getBj_ywid() +"）成功！");
        }catch(FrameException e){
	      Tools.rollback(conn);
	      throw e;
        }finally{
	      Tools.closeConnection(conn);
	      queryData(mapping, theForm);
        }
        return mapping.findForward("maintain");
	}
	/**
	 * 在数据库中添加一个业务模块
	 * @param mapping
	 * @param theForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward addData(ActionMapping mapping,
			YwActionForm theForm) throws FrameException{     
		theForm.setAction("ACTION_EDIT");
		Connection conn = ResourceManager.getConnection();
        try{
        	// A name already in the table raises a FrameException before anything is inserted.
        	String sql = "WHERE NAME = '"+escape(theForm.getName())+"'";
        	if(Qxgl_ywAccess.getRecordsCount(sql) != 0)
        		throw new FrameException("数据库中已经存在名称为："+theForm.getName() + "的业务！");
		    qxgl_yw vo = getVo(theForm);
		    // The new id comes from Qxgl_commonAccess.getYwid(), not from the form.
		    vo.setYwid(Qxgl_commonAccess.getYwid());
		    Qxgl_ywAccess.insertRecord(conn, vo);
		    theForm.setMsg("添加业务配置“"+ theForm.getName() +"”成功！");
		    // Pointing Bj_ywid at the new id keeps the page on the record just added.
		    theForm.setBj_ywid(String.valueOf(vo.getYwid()));
        }catch(FrameException e){
	      Tools.rollback(conn);
	      throw e;
        }finally{
	      Tools.closeConnection(conn);
	      queryData(mapping, theForm);
        }
        return mapping.findForward("maintain");
	}
	
	/**
	 * Copies a record into the edit fields; passing a new qxgl_yw replaces them with whatever an
	 * unfilled record holds.
	 */
	private void setVo(YwActionForm theForm, qxgl_yw vo){
		theForm.setBj_ywid(String.valueOf(vo.getYwid()));
		theForm.setYwid(vo.getYwid());
		theForm.setName(vo.getName());
		theForm.setUrl(vo.getUrl());
		theForm.setComments(vo.getComments());
	}
	/**
	 * Builds a record from the edit fields without an id, which callers set; name and url are
	 * trimmed, so a null name or url throws.
	 */
	private qxgl_yw getVo(YwActionForm theForm){
		qxgl_yw vo = new qxgl_yw();
		vo.setName(theForm.getName().trim());
		vo.setUrl(theForm.getUrl().trim());
		vo.setComments(theForm.getComments());
		return vo;
	}
	/**
	 * 转义单引号，用于拼接到SQL字符串常量中
	 */
	private String escape(String value){
		// Doubles each single quote, e.g. O'Neil becomes O''Neil, so the text stays inside one SQL
		// string literal; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
	


}
