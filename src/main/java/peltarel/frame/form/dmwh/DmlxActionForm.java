/*
 * Struts form for maintaining a code type, holding the type key, its name and its parent type,
 * seven attribute slots each made of a type and a name, query criteria, an edit key and two option
 * lists. Every record and attribute getter turns null into "", and both list getters turn null
 * into a new empty list, so a page can render an empty form straight away. The query and edit
 * getters return their fields unchanged, null included. reset and validate do nothing, so the form
 * keeps whatever values it already held and never rejects input.
 */
package peltarel.frame.form.dmwh;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;

import peltarel.frame.form.BaseForm;

/**
 * Form - 代码类型维护
 */
public class DmlxActionForm extends BaseForm implements Serializable {

    private static final long serialVersionUID = 1L;
    /*代码类型 变量*/
    private String lx;      //类型
    private String lxmc;    //类型名称
    private String sjlx;      //上级类型
    /*属性sx (1-7)*/
    private String sx1lx;
    private String sx1mc;
    private String sx2lx;
    private String sx2mc;
    private String sx3lx;
    private String sx3mc;
    private String sx4lx;
    private String sx4mc;
    private String sx5lx;
    private String sx5mc;
    private String sx6lx;
    private String sx6mc;
    private String sx7lx;
    private String sx7mc;
    /*查询  编辑 条件*/
    private String cx_lx;   //条件查询 类型
    private String cx_lxmc; //查询 条件 名称
    /**
     * Unlike the record getters, getBj_lx returns null when this is unset, so callers can tell
     * "not set" apart from an empty value.
     */
    private String bj_lx;   //用于 编辑的 表示
    private List lxmcList;        //类型名称 集合
    private List sxlxmcList;      //属性类型名称 集合

    public DmlxActionForm() {
        super();
    }

    /**
     * 代码类型 SET/GETS
     */
    public void setLx(String lx) {
        this.lx = lx;
    }

    public String getLx() {
        return lx == null ? "" : lx;
    }

    public void setLxmc(String lxmc) {
        this.lxmc = lxmc;
    }

    public String getLxmc() {
        return lxmc == null ? "" : lxmc;
    }

    public void setSjlx(String sjlx) {
        this.sjlx = sjlx;
    }

    public String getSjlx() {
        return sjlx == null ? "" : sjlx;
    }

    /**
     * 代码 属性 SET/GETS
     */

    public void setSx1lx(String sx1lx) {
        this.sx1lx = sx1lx;
    }

    public String getSx1lx() {
        return sx1lx == null ? "" : sx1lx;
    }

    public void setSx1mc(String sx1mc) {
        this.sx1mc = sx1mc;
    }

    public String getSx1mc() {
        return sx1mc == null ? "" : sx1mc;
    }

    public void setSx2lx(String sx2lx) {
        this.sx2lx = sx2lx;
    }

    public String getSx2lx() {
        return sx2lx == null ? "" : sx2lx;
    }

    public void setSx2mc(String sx2mc) {
        this.sx2mc = sx2mc;
    }

    public String getSx2mc() {
        return sx2mc == null ? "" : sx2mc;
    }

    public void setSx3lx(String sx3lx) {
        this.sx3lx = sx3lx;
    }

    public String getSx3lx() {
        return sx3lx == null ? "" : sx3lx;
    }

    public void setSx3mc(String sx3mc) {
        this.sx3mc = sx3mc;
    }

    public String getSx3mc() {
        return sx3mc == null ? "" : sx3mc;
    }

    public void setSx4lx(String sx4lx) {
        this.sx4lx = sx4lx;
    }

    public String getSx4lx() {
        return sx4lx == null ? "" : sx4lx;
    }

    public void setSx4mc(String sx4mc) {
        this.sx4mc = sx4mc;
    }

    public String getSx4mc() {
        return sx4mc == null ? "" : sx4mc;
    }

    public void setSx5lx(String sx5lx) {
        this.sx5lx = sx5lx;
    }

    public String getSx5lx() {
        return sx5lx == null ? "" : sx5lx;
    }

    public void setSx5mc(String sx5mc) {
        this.sx5mc = sx5mc;
    }

    public String getSx5mc() {
        return sx5mc == null ? "" : sx5mc;
    }

    public void setSx6lx(String sx6lx) {
        this.sx6lx = sx6lx;
    }

    public String getSx6lx() {
        return sx6lx == null ? "" : sx6lx;
    }

    public void setSx6mc(String sx6mc) {
        this.sx6mc = sx6mc;
    }

    public String getSx6mc() {
        return sx6mc == null ? "" : sx6mc;
    }

    public void setSx7lx(String sx7lx) {
        this.sx7lx = sx7lx;
    }

    public String getSx7lx() {
        return sx7lx == null ? "" : sx7lx;
    }

    public void setSx7mc(String sx7mc) {
        this.sx7mc = sx7mc;
    }

    public String getSx7mc() {
        return sx7mc == null ? "" : sx7mc;
    }

    /**
     * 查询 编辑 SET/GETS
     */
    public void setCx_lx(String cx_lx) {
        this.cx_lx = cx_lx;
    }

    public void setCx_lxmc(String cx_lxmc) {
        this.cx_lxmc = cx_lxmc;
    }

    public void setBj_lx(String bj_lx) {
        this.bj_lx = bj_lx;
    }

    public void setLxmcList(List lxmcList) {
        this.lxmcList = lxmcList;
    }

    public void setSxlxmcList(List sxlxmcList) {
        this.sxlxmcList = sxlxmcList;
    }

    public String getCx_lx() {
        return cx_lx;
    }

    public String getCx_lxmc() {
        return cx_lxmc;
    }

    public String getBj_lx() {
        return bj_lx;
    }

    public List getLxmcList() {
        // While the field is unset each call builds a new empty list, so items added to the
        // returned list are lost; to keep a list, store it with setLxmcList.
        return lxmcList == null ? new ArrayList() : lxmcList;
    }

    public List getSxlxmcList() {
        return sxlxmcList == null ? new ArrayList() : sxlxmcList;
    }

    public ActionErrors validate( ActionMapping actionMapping, HttpServletRequest httpServletRequest ) {
        // Null tells Struts there are no validation errors, so every request reaches the action.
        return null;
    }

    public void reset(ActionMapping actionMapping, HttpServletRequest servletRequest) {
    }

    private void readObject( ObjectInputStream ois )
            throws IOException, ClassNotFoundException {
        // Default serialization only, covering every instance field, including both lists.
        ois.defaultReadObject();
    }

    private void writeObject( ObjectOutputStream oos )
            throws IOException {
        oos.defaultWriteObject();
    }
}
