/*
 * Base Struts form shared by the maintenance forms, carrying an action code, a result message,
 * paging strings, a result list and the current user's data. The three getHas*Page getters turn
 * the paging strings into values a page can test, where "0" means hide the link and anything else
 * is a page number. An unset page or pages reads as "1", and an unset result list reads as a fresh
 * empty list, so views need no null checks.
 */
package peltarel.frame.form;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.struts.action.ActionForm;

import peltarel.frame.sso.UserData;

public abstract class BaseForm extends ActionForm implements Serializable {

    private static final long serialVersionUID = -8229685638074975471L;
    private String action;
    /*结果信息*/
    private String msg;
    /*页数信息*/
    private String page;
    private String pages;
    private String preViewPage;
    /*结果集*/
    private List resultList;
    /*用户信息*/
    private UserData userData;

    /*判断是否 显示上一页 和下一页 数据*/
    public String getHasMorePage() {
        try {
            // A null or non-numeric pages throws NumberFormatException and falls through to "0";
            // for example "3" returns "3" and "1" returns "0".
            int i = Integer.parseInt(pages);
            if (i <= 1) {
                return "0";
            } else {
                return pages;
            }
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public String getHasNextPage() {
        // Compares the defaulted page with the raw pages field: page "3" of "3" gives "0", and
        // page "2" of "3" gives "3"; with pages unset nothing matches and null is returned.
        if (getPage().equals(pages)) {
            return "0";
        }
        return pages;
    }

    public String getHasPrePage() {
        // An unset page defaults to "1" here, so it also yields "0"; page "4" yields "4".
        if (getPage().equals("1")) {
            return "0";
        } else {
            return page;
        }
    }

    /*get set*/
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setResultList(List resultList) {
        this.resultList = resultList;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public void setPreViewPage(String preViewPage) {
        this.preViewPage = preViewPage;
    }

    public String getMsg() {
        return msg;
    }

    public String getPage() {
        return page == null ? "1" : page;
    }

    public String getPages() {
        return pages == null ? "1" : pages;
    }

    public List getResultList() {
        // While the field is unset a new list is built on every call, so items added to the
        // returned list are not kept on the form.
        return resultList == null ? new ArrayList() : resultList;
    }

    public UserData getUserData() {
        return userData;
    }

    public String getPreViewPage() {
        return preViewPage;
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }
}
