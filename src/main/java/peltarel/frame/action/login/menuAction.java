/*
 * Builds the HTML menu for the logged-in user and needs FRAME_USER_DATA in the session.
 * makeMenuData takes the shared menu list from LoginFilter and the user's business list from
 * UserData. filterYwcd groups the matching menu entries under their top-level nodes, groups
 * without children are dropped and the rest are sorted by display order. makeMenuString then
 * renders them into anchor markup saved with setMenuStr.
 */
package peltarel.frame.action.login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

import peltarel.frame.sso.LoginFilter;
import peltarel.frame.sso.UserData;
import peltarel.frame.vo.qxgl_jsyw;
import peltarel.frame.vo.qxgl_ywcd;

public class menuAction extends Action {

	public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest servletRequest, HttpServletResponse servletResponse) {
		makeMenuData(servletRequest);
		return actionMapping.findForward("main");
	}

	/**
	 * 生成菜单数据（根据用户岗位和业务所对照的菜单生成相应的菜单项目）
	 * 
	 * @param servletRequest HttpServletRequest
	 */
	public void makeMenuData(HttpServletRequest servletRequest) {
		HttpSession session = servletRequest.getSession();
		List listCd = LoginFilter.get_vectorYwcd();// 取所有可执行功能列表
		List listYw = ((UserData) session.getAttribute("FRAME_USER_DATA")).getYwList();// 取用户所被分配的业务
		// 取得用户岗位可执行的顶级菜单列表
		List listMenu = filterYwcd(listCd, listYw);
		// 去掉没有子菜单项的顶级菜单
		for (int i = 0; i < listMenu.size(); i++) {
			// Each group holds its top-level node at index 0 followed by its children. Size 1
			// means there are no children, and sorting starts at index 1 so the header stays
			// first.
			List list = (List) listMenu.get(i);
			if (list.size() == 1) {
				listMenu.remove(i);
				// Steps back after a removal so the element shifted into slot i is not skipped.
				i--;
			} else {
				// 对每一个菜单项下的子菜单项进行排序
				quickSortYwcdList(list, 1, list.size() - 1);
			}
		}
		// 生成用户可执行的菜单代码
		UserData data = (UserData) servletRequest.getSession().getAttribute("FRAME_USER_DATA");
		data.setMenuStr(makeMenuString(listMenu, servletRequest));
	}

	/**
	 * 根据用户所能的功能树列表，生成菜单代码
	 * 
	 * @param menuList List
	 * @param request HttpServletRequest
	 * @return String
	 */
	private String makeMenuString(List menuList, HttpServletRequest request) {

		StringBuffer sb = new StringBuffer();
		StringBuffer menuSb = new StringBuffer();
		qxgl_ywcd vo = null;
		Object obj = null;
		List list = null;
		Map mapUrl = LoginFilter.get_mapUrl();
		// ywid is set outside the group loop, so consecutive entries with the same ywid produce a
		// single link.
		int ywid = -1;
		for (int i = 0; i < menuList.size(); i++) {
			sb.setLength(0);
			list = (List) menuList.get(i);
			String menuName = ((qxgl_ywcd) list.get(0)).getCdmc();// 当前顶级菜单名称
			for (int j = 1; j < list.size(); j++) {
				vo = (qxgl_ywcd) list.get(j);
				if (vo.getYwid() != ywid) {
					ywid = vo.getYwid();// 记住当前菜单的业务id
					sb.append("<div class=menuitems><a href=");
					// The URL comes from the mapUrl built by loginAction.reloadYwcd; an unknown
					// business gets an empty href.
					obj = mapUrl.get(String.valueOf(vo.getYwid()));
					if (obj == null) {
						obj = "";
					}
					sb.append((String) obj);
					sb.append(">");
					sb.append(vo.getCdmc());
					sb.append("</a></div>");
				}
			}
			// Each top-level menu becomes <a onmouseover="showmenu(event,'…items…')"
			// style=cursor:default>Name</a> &nbsp;.
			menuSb.append("<a onmouseover=\"showmenu(event,'");
			menuSb.append(sb);
			menuSb.append("')\" style=cursor:default>");
			menuSb.append(menuName);
			menuSb.append("</a> &nbsp;");
		}
		// This removes only the final character, the ';' of the last "&nbsp;".
		if (menuSb.length() > 0) {// 去掉末尾的一个字符
			menuSb.setLength(menuSb.length() - 1);
		}
		return menuSb.toString();
	}

	/**
	 * 快速排序某顶级菜单项下的所有子菜单项,按序显示顺序由小到大排序
	 * 
	 * @param list List
	 * @param iMin int
	 * @param iMax int
	 */
	private void quickSortYwcdList(List list, int iMin, int iMax) {
		// Sorts in place by getXssx in ascending order between iMin and iMax inclusive, using the
		// middle element's value as the pivot and swapping from both ends.
		int iLow = iMin;
		int iHigh = iMax;
		if (iMax > iMin) {
			qxgl_ywcd vo = (qxgl_ywcd) list.get((iMin + iMax) / 2);
			int xssx = vo.getXssx();
			while (iLow <= iHigh) {
				// The bounds keep the scans inside the range even when every value is on one side
				// of the pivot.
				while ((iLow < iMax) && (((qxgl_ywcd) list.get(iLow)).getXssx() < xssx)) {
					iLow++;
				}
				while ((iHigh > iMin) && (((qxgl_ywcd) list.get(iHigh)).getXssx() > xssx)) {
					iHigh--;
				}
				if (iLow <= iHigh) {
					swap(list, iLow, iHigh);
					iLow++;
					iHigh--;
				}
			}
			if (iMin < iHigh) {
				quickSortYwcdList(list, iMin, iHigh);
			}
			if (iLow < iMax) {
				quickSortYwcdList(list, iLow, iMax);
			}
		}
	}

	private void swap(List list, int index1, int index2) {
		Object obj = list.get(index1);
		list.set(index1, list.get(index2));
		list.set(index2, obj);
	}

	/**
	 * 从所有功能列表中，按用户所被分配的业务值，从所有功能项（树）中过滤出与用户业务相对应的功能列表（树）
	 * 
	 * @param listCd 所有功能列表
	 * @param listYw 用户的业务列表
	 * @return 用户的功能树列表
	 */
	private List<List<qxgl_ywcd>> filterYwcd(List listCd, List listYw) {
		// Assumes listCd starts with all top-level nodes (fjdid -1, sfjd "Y"), because the first
		// loop stops at the first entry that is not one. Each group is keyed by its node's cdid as
		// a string.
		List<qxgl_ywcd> list = new ArrayList<qxgl_ywcd>();
		List<List<qxgl_ywcd>> listMenu = new ArrayList<List<qxgl_ywcd>>();
		Map<String, List<qxgl_ywcd>> map = new HashMap<String, List<qxgl_ywcd>>();

		qxgl_ywcd voCd = null;
		qxgl_jsyw voYw = null;
		// 找出所有的顶层节点列表，初始化顶层树的根节点列表，初始化顶层节点编码对应集合表map
		int i = 0;
		while (i < listCd.size()) {
			voCd = (qxgl_ywcd) listCd.get(i);
			if ((voCd.getFjdid() == -1) && voCd.getSfjd().equals("Y")) {
				list = new ArrayList<qxgl_ywcd>();
				list.add(voCd);
				listMenu.add(list);
				map.put(String.valueOf(voCd.getCdid()), list);
				i++;
			} else {
				break;
			}
		}
		// 对用户所能用的业务，从所有功能树中过滤，并同时生成用户可执行的功能树列表
		int cdid = -1;
		// Each business takes only the first menu entry with its ywid. That entry is added only
		// when its parent is a top-level node, and the cdid check skips it when it matches the
		// entry just placed.
		for (i = 0; i < listYw.size(); i++) {
			voYw = (qxgl_jsyw) listYw.get(i);
			for (int j = 0; j < listCd.size(); j++) {
				voCd = (qxgl_ywcd) listCd.get(j);
				if (voYw.getYwid() == voCd.getYwid()) {
					if (voCd.getCdid() != cdid) {
						list = map.get(String.valueOf(voCd.getFjdid()));
						if (list != null) {
							list.add(voCd);
						}
						cdid = voCd.getCdid();
					}
					break;
				}
			}
		}
		return listMenu;
	}

}
