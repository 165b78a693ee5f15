/*
 * Serves the maintain page for qxgl_ywcd menu items, dispatching on the form action to list, edit,
 * add, update, delete or move an item up. Items form a tree through FJDID, and items with SFJD 'Y'
 * are the ones offered as parents. queryList rebuilds the parent and qxgl_yw drop-downs on every
 * query. Add, update and delete each use their own connection, roll back and rethrow on
 * FrameException, close it, and rerun queryData in the finally block, so the list and drop-downs
 * are refreshed whatever the outcome. Errors reach the view as the form message with paging reset
 * to "0".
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
import peltarel.frame.dao.Qxgl_ywAccess;
import peltarel.frame.dao.Qxgl_ywcdAccess;
import peltarel.frame.form.qxgl.YwcdActionForm;
import peltarel.frame.sso.UserData;
import peltarel.frame.util.FrameException;
import peltarel.frame.util.ResourceManager;
import peltarel.frame.util.Tools;
import peltarel.frame.vo.qxgl_yw;
import peltarel.frame.vo.qxgl_ywcd;

public class YwcdAction extends Action {    

    public ActionForward execute(ActionMapping mapping, 
                                 ActionForm form, 
                                 HttpServletRequest request, 
                                 HttpServletResponse response) {
        YwcdActionForm theForm = (YwcdActionForm)form;
        String action = theForm.getAction(); 
        // queryData reads the page size from this session object, so it must be present before any
        // query runs.
        theForm.setUserData((UserData) request.getSession().getAttribute("FRAME_USER_DATA"));
        theForm.setMsg(""); 
   
        try{
             if(action==null){
            	 getInitData(mapping, theForm); 
            	 return mapping.findForward("maintain");
              }else{            	 
        		// ACTION_RETURN is rewritten to ACTION_EDIT, on the form as well, so the item
        		// named by Bj_cdid is reopened for editing.
        		if(action.equals("ACTION_RETURN")){
        			action = "ACTION_EDIT";
        			theForm.setAction(action);
        		}
                if(action.equals("ACTION_QUERY")){
                	return queryData(mapping, theForm);
                }else if(action.equals("ACTION_EDIT")){
                	return editData(mapping,theForm);
                }else if(action.equals("ACTION_DELETE")){
                	return deleteData(mapping,theForm);
                } else if(action.equals("ACTION_INDEX_UP")){
                 	 return upIndex(mapping,theForm);
                }else if(action.equals("ACTION_UPDATE")){
                	return updateData(mapping,theForm);
                }else if(action.equals("ACTION_ADD")){
                	return addData(mapping,theForm);
                }else{
            	   theForm.setMsg("无效的提交类型，请与管理员联系！");
               }
             }
        }catch(FrameException fe){ 
        	 // A FrameException from any handler ends here with its message shown and paging set
        	 // to "0", which queryData later reads as page 1.
        	 theForm.setMsg(fe.getMessage());
             theForm.setPage("0");
             theForm.setPages("0");
        }        
       
        return mapping.findForward("maintain");         
    }
 
	private ActionForward getInitData(ActionMapping mapping, YwcdActionForm theForm) throws FrameException{
		  theForm.setPage("1");
		  theForm.setCx_cdmc("");
		  theForm.setCx_fjdid("");	
          theForm.setAction("ACTION_QUERY");		  
	      return queryData(mapping, theForm);
        }   
	/**
	 * 根据条件查询所有菜单
	 * @param mapping
	 * @param theForm
	 * @return
	 * @throws FrameException
	 */
	private ActionForward queryData(ActionMapping mapping,
			YwcdActionForm theForm) throws FrameException{
		    String cx_cdmc = theForm.getCx_cdmc();
			String cx_fjdid = theForm.getCx_fjdid();
			int page = Integer.parseInt(theForm.getPage());	
            if(page == 0) page = 1;
            // An empty name filter matches everything; otherwise quotes are doubled and the text
            // is wrapped in % for a contains match.
            if(cx_cdmc.trim().length() == 0)
            	cx_cdmc = "%";
            else
            	cx_cdmc = "%"+ escape(cx_cdmc) + "%";
 
            // whereStr counts against the menu table alone, while whereSql, prefixed with AND and
            // with columns qualified by A, is the form readYwcdRecords is given.
            String whereStr = "WHERE CDMC LIKE '" + cx_cdmc + "'";  
            String whereSql = "AND A.CDMC LIKE '" + cx_cdmc + "'"; 
            if(cx_fjdid.trim().length()>0){
                   // The parent filter is parsed as an int before it is put into the SQL; the
                   // empty value of the all option leaves the condition out.
                   int fjdid = Integer.parseInt(cx_fjdid.trim());
                   whereStr = whereStr + " AND FJDID = "+fjdid;  
                   whereSql = whereSql + " AND A.FJDID = "+ fjdid;  
              }
            int pageSize = theForm.getUserData().getPageSize();
            int recordsCount = Qxgl_ywcdAccess.getRecordsCount(whereStr);
            // Ceiling division: 23 items with a page size of 10 give 3 pages; no items give 0.
            int pages = recordsCount / pageSize;
            if(recordsCount % pageSize > 0)
            	pages = pages + 1;
            theForm.setPages(String.valueOf(pages));
            theForm.setPage(String.valueOf(page));
            if(recordsCount > 0){
            	// SFJD DESC lists 'Y' items before 'N' ones, then groups by parent and orders by
            	// XSSX within each.
            	String sql = whereSql + " ORDER BY A.SFJD DESC, A.FJDID, A.XSSX";
            	theForm.setResultList(Qxgl_commonAccess.readYwcdRecords(sql, pageSize, page));
            }
            // Runs even when nothing matched, so the drop-downs are always filled.
            queryList(theForm);
            // After a query or delete the edit fields are emptied; ACTION_EDIT keeps them.
            if(theForm.getAction().equals("ACTION_DELETE") 
            		|| theForm.getAction().equals("ACTION_QUERY"))
			      setVo(theForm, new qxgl_ywcd());
			  return mapping.findForward("maintain");
	}
	private void queryList(YwcdActionForm theForm) throws FrameException{
		    // Parent choices are a fixed root entry with value -1, followed by every SFJD 'Y' item
		    // keyed by its CDID.
		    List list = Qxgl_ywcdAccess.readRecords("WHERE SFJD = 'Y'");
            List fjdList = new ArrayList();
            fjdList.add(new LabelValueBean("根节点","-1"));           
            qxgl_ywcd vo = null;
            for (Iterator i = list.iterator();i.hasNext();) {
        	     vo = (qxgl_ywcd) i.next();
        	     fjdList.add(new LabelValueBean(vo.getCdmc(), String.valueOf(vo.getCdid())));
            }
            theForm.setFjdList(fjdList);
            
            // The filter list starts with an entry whose value is empty, which queryData treats as
            // no parent filter.
            List cx_fjdList = new ArrayList();   
            cx_fjdList.add(new LabelValueBean("所有","")); 
            cx_fjdList.addAll(fjdList);
            theForm.setCx_fjdList(cx_fjdList);
           
            List ywList = new ArrayList(); 
            list = Qxgl_ywAccess.readRecords("ORDER BY NAME");           
            // The first entry has an empty value, which getVo turns into SFJD 'Y' with no ywid.
            ywList.add(new LabelValueBean("节点","")); 
            qxgl_yw voYw = null;
            for (Iterator i = list.iterator();i.hasNext();) {
            	voYw = (qxgl_yw) i.next();
            	ywList.add(new LabelValueBean(voYw.getName(), voYw.getYwidStr()));
            }
            theForm.setYwList(ywList);
	}
	private ActionForward editData(ActionMapping mapping,
			YwcdActionForm theForm)throws FrameException{

		   // The id is put into a quoted literal with quotes doubled.
		   String sql = "WHERE CDID = '"+escape(theForm.getBj_cdid())+"'";
		   List list = Qxgl_ywcdAccess.readRecords(sql);
		   // The action is ACTION_EDIT here, so the refresh leaves the edit fields for setVo below
		   // to fill.
		   queryData(mapping, theForm);
		   if(list.size()==0){ 	  
			    theForm.setMsg("数据库中没有找到您要编辑的菜单定义！");
			    setVo(theForm, new qxgl_ywcd());
		   }else{
			   setVo(theForm, (qxgl_ywcd)list.get(0));
		   }
		   return mapping.findForward("maintain");
	}
	private ActionForward deleteData(ActionMapping mapping,
			YwcdActionForm theForm) throws FrameException{
		       // ACTION_QUERY makes the queryData in the finally block clear the edit fields.
		       theForm.setAction("ACTION_QUERY");	                     
		       Connection conn = ResourceManager.getConnection();
		       try{
                   Qxgl_ywcdAccess.deleteRecord(conn, "WHERE CDID = "+Integer.parseInt(theForm.getBj_cdid()));
                   // The message uses Bj_cdmc as posted, because setVo empties the fields right
                   // after.
                   theForm.setMsg("菜单配置“"+theForm.getBj_cdmc()+"”删除成功！");
                   setVo(theForm, new qxgl_ywcd());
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
	    * Reorders through Qxgl_commonAccess.upYwcdIndex without a connection from this class; the
	    * catch only rethrows, and the finally block refreshes the list with the action left at
	    * ACTION_EDIT.
	    */
	   private ActionForward upIndex(ActionMapping mapping,
				YwcdActionForm theForm)throws FrameException{
		   try{
			   Qxgl_commonAccess.upYwcdIndex(theForm.getBj_cdid());
	           theForm.setMsg("业务菜单“"+theForm.getBj_cdmc()+"”顺序已经优先！");
	           theForm.setAction("ACTION_EDIT");
	           
			}catch(FrameException fe){
        	    throw fe;
            } finally{
			      queryData(mapping, theForm);
		    }
			return mapping.findForward("maintain");
		}
	   private ActionForward updateData(ActionMapping mapping,
			YwcdActionForm theForm) throws FrameException{  
		// ACTION_EDIT keeps the submitted fields on the form through the refresh in the finally
		// block.
		theForm.setAction("ACTION_EDIT");    
        Connection conn = ResourceManager.getConnection();
        try{
		   qxgl_ywcd vo = getVo(theForm);
		   // getVo leaves CDID unset, so it is taken from Bj_cdid here.
		   vo.setCdid(Integer.parseInt(theForm.getBj_cdid()));
		   Qxgl_ywcdAccess.updateRecord(conn, vo, "WHERE CDID = "+theForm.getBj_cdid());
		   theForm.setMsg("更新菜单配置“"+theForm.getBj_cdmc()+"”成功！");
        }catch(FrameException e){
	      Tools.rollback(conn);
	      throw e;
        }finally{
	      Tools.closeConnection(conn);
	      queryData(mapping, theForm);
        }
        return mapping.findForward("maintain");
	}
	private ActionForward addData(ActionMapping mapping,
			YwcdActionForm theForm) throws FrameException{
		theForm.setAction("ACTION_EDIT");
		Connection conn = ResourceManager.getConnection();
        try{
           	// The duplicate check covers only the same parent, so one name may appear under
           	// different parents.
           	int fjdid = Integer.parseInt(theForm.getFjdid());
           	String strWhere = "WHERE CDMC = '"+escape(theForm.getCdmc())+"' AND FJDID = "+fjdid;
           	if(Qxgl_ywcdAccess.getRecordsCount(strWhere) != 0)
           		throw new FrameException("在同一父节点下中已经存在名称为："+theForm.getCdmc() + "的菜单项！");
		    qxgl_ywcd vo = getVo(theForm);
		    // The new CDID is drawn from Qxgl_commonAccess.getYwid(), the same source
		    // YwAction.addData uses for its ids.
		    vo.setCdid(Qxgl_commonAccess.getYwid());
		    // XSSX comes from getMaxCdidXssx over the items under the same parent, replacing any
		    // value getVo took from the form.
		    vo.setXssx(Qxgl_commonAccess.getMaxCdidXssx("WHERE FJDID = "+fjdid));
		    Qxgl_ywcdAccess.insertRecord(conn, vo);
		    theForm.setMsg("添加菜单配置“"+ theForm.getCdmc() +"”成功！");
		    // Pointing the Bj fields at the new item keeps the page on it in edit mode.
		    theForm.setBj_cdid(String.valueOf(vo.getCdid()));
		    theForm.setBj_cdmc(vo.getCdmc());
		    theForm.setXssx(String.valueOf(vo.getXssx()));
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
	 * Copies an item into the edit fields; Bj_cdmc is set as well because the messages read the
	 * name from it.
	 */
	private void setVo(YwcdActionForm theForm, qxgl_ywcd vo){
		theForm.setCdid(String.valueOf(vo.getCdid()));
		theForm.setCdmc(vo.getCdmc());
		theForm.setSfjd(vo.getSfjd());
		theForm.setFjdid(String.valueOf(vo.getFjdid()));
		theForm.setYwid(String.valueOf(vo.getYwid()));
		theForm.setXssx(String.valueOf(vo.getXssx()));	
		theForm.setBj_cdmc(vo.getCdmc());
	}
	/**
	 * An empty ywid makes the item an SFJD 'Y' node with no ywid; any other value makes an 'N'
	 * item linked to that qxgl_yw. CDID is left for callers to set.
	 */
	private qxgl_ywcd getVo(YwcdActionForm theForm){
		qxgl_ywcd vo = new qxgl_ywcd();
		vo.setCdmc(theForm.getCdmc());
		String ywid = theForm.getYwid();
		if(ywid.equals("")){
			vo.setSfjd("Y");
		}else{
			vo.setSfjd("N");
			vo.setYwid(Integer.parseInt(theForm.getYwid()));			
		}
		vo.setFjdid(Integer.parseInt(theForm.getFjdid()));
		String xssx = theForm.getXssx();
		// An empty XSSX leaves the value on the new record unset.
		if(!xssx.equals(""))
		  vo.setXssx(Integer.parseInt(xssx));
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
