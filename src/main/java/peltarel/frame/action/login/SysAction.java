/*
 * Struts action that ignores the form and request and always returns the mapping's "view" forward,
 * so it only routes a URL to its configured page.
 */
package peltarel.frame.action.login;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SysAction extends Action {

	public ActionForward execute(ActionMapping actionMapping, ActionForm actionForm,
			HttpServletRequest servletRequest, HttpServletResponse servletResponse) {
		return actionMapping.findForward("view");
	}

}
