/*
 * Struts form for maintaining one code record, holding the record's values (dm, dmmc, syz, sjdm,
 * sx1 to sx7), the bj_ edit keys, the cx_ query criteria, three option lists and an xtwh_dmlx
 * object. Struts calls reset before it copies request parameters in, which is what lets syz fall
 * back to "N". The record getters and getBj_sjdm return "" for null so form fields render blank.
 * The query getters, getBj_dm and two of the lists return null when unset.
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
import peltarel.frame.vo.xtwh_dmlx;

/**
 * Form - 代码维护
 */
public class DmActionForm extends BaseForm implements Serializable{

    private static final long serialVersionUID = 1L;
    private String dm;
    private String dmmc;
    private String syz;
    private String sjdm;
    private String sx1;
    private String sx2;
    private String sx3;
    private String sx4;
    private String sx5;
    private String sx6;
    private String sx7;
    private String bj_dm;
    private String bj_sjdm;
    private String cx_lx;
    private String cx_dm;
    private String cx_dmmc;
    private String cx_sjdm;
    private List lxmcList;
    private List sjdmmcList;
    private List syztmcList;
    /**
     * Only setDmlx and getDmlx use this field, and they set and read it as a whole.
     */
    private xtwh_dmlx dmlx;

    public DmActionForm(){
        super();
    }

    public void setDm( String dm ) {
        this.dm = dm;
    }

    public String getDm() {
        return dm == null ? "" : dm;
    }

    public void setDmmc( String dmmc ) {
        this.dmmc = dmmc;
    }

    public String getDmmc() {
        return dmmc == null ? "" : dmmc;
    }

    public void setSyz( String syz ) {
        this.syz = syz;
    }

    public String getSyzText(){
        // Only the exact value "Y" gives the in-use label, and "N", "y" or any other value gives
        // the not-in-use label; syz must be non-null when this is called.
        return syz.equals("Y") ? "使用中" : "未使用";
    }

    public String getSyz() {
        return syz;
    }

    public void setSjdm( String sjdm ) {
        this.sjdm = sjdm;
    }

    public String getSjdm() {
        return sjdm == null ? "" : sjdm;
    }

    public void setSx1( String sx1 ) {
        this.sx1 = sx1;
    }

    public String getSx1() {
        return sx1 == null ? "" : sx1;
    }

    public void setSx2( String sx2 ) {
        this.sx2 = sx2;
    }

    public String getSx2() {
        return sx2 == null ? "" : sx2;
    }

    public void setSx3( String sx3 ) {
        this.sx3 = sx3;
    }

    public String getSx3() {
        return sx3 == null ? "" : sx3;
    }

    public void setSx4( String sx4 ) {
        this.sx4 = sx4;
    }

    public String getSx4() {
        return sx4 == null ? "" : sx4;
    }

    public void setSx5( String sx5 ) {
        this.sx5 = sx5;
    }

    public String getSx5() {
        return sx5 == null ? "" : sx5;
    }

    public void setSx6( String sx6 ) {
        this.sx6 = sx6;
    }

    public String getSx6() {
        return sx6 == null ? "" : sx6;
    }

    public void setSx7( String sx7 ) {
        this.sx7 = sx7;
    }

    public void setBj_dm( String bj_dm ) {
        this.bj_dm = bj_dm;
    }

    public String getBj_sjdm() {
        return bj_sjdm == null ? "" : bj_sjdm;
    }

    public void setBj_sjdm( String bj_sjdm ) {
        this.bj_sjdm = bj_sjdm;
    }

    public void setCx_lx( String cx_lx ) {
        this.cx_lx = cx_lx;
    }

    public void setCx_dm( String cx_dm ) {
        this.cx_dm = cx_dm;
    }

    public void setCx_sjdm( String cx_sjdm ) {
        this.cx_sjdm = cx_sjdm;
    }

    public void setLxmcList( List lxmcList ) {
        this.lxmcList = lxmcList;
    }

    public void setCx_dmmc( String cx_dmmc ) {
        this.cx_dmmc = cx_dmmc;
    }

    public void setSjdmmcList( List sjdmmcList ) {
        this.sjdmmcList = sjdmmcList;
    }

    public void setSyztmcList(List syztmcList){
        this.syztmcList = syztmcList;
    }

    public void setDmlx(xtwh_dmlx dmlx){
        this.dmlx = dmlx;
    }

    public String getSx7() {
        return sx7 == null ? "" : sx7;
    }

    public String getBj_dm() {
        return bj_dm;
    }

    public String getCx_lx() {
        return cx_lx;
    }

    public String getCx_dm() {
        return cx_dm;
    }

    public String getCx_sjdm() {
        return cx_sjdm;
    }

    public List getLxmcList() {
        // Unlike getSjdmmcList and getSyztmcList, this getter never returns null, because an unset
        // field gives a new empty list on every call.
        return lxmcList == null ? new ArrayList() : lxmcList;
    }

    public String getCx_dmmc() {
        return cx_dmmc;
    }

    public List getSjdmmcList() {
        return sjdmmcList;
    }

    public List getSyztmcList(){
        return syztmcList;
    }

    public xtwh_dmlx getDmlx(){
        return dmlx;
    }

    public ActionErrors validate( ActionMapping actionMapping, HttpServletRequest httpServletRequest ) {
        // Returning null tells Struts there are no validation errors, so every submission goes on
        // to the action.
        return null;
    }

    public void reset(ActionMapping actionMapping, HttpServletRequest servletRequest) {
        // An HTML checkbox left unchecked sends no parameter, so setting "N" here before
        // population means syz stays "N" unless the request carries a value such as "Y".
        syz = "N";
    }

    private void readObject( ObjectInputStream ois )
            throws IOException, ClassNotFoundException {
        // Default serialization only, so every instance field of this class is written and read as
        // it is.
        ois.defaultReadObject();
    }

    private void writeObject( ObjectOutputStream oos )
            throws IOException {
        oos.defaultWriteObject();
    }
}
